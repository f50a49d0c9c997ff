/*
 * Binds a list of ChatItem records to a ListView as chat rows, picking one of fourteen row layouts
 * for each item from its message-type code and which side sent it. getItemViewType classifies each
 * item, and getView inflates the matching layout once into a ViewHolder and then fills it on every
 * bind, showing a time header when a message comes more than three minutes after the previous one.
 * Taps on rows open full-screen viewers, a map screen, profile screens or the red-message screens
 * through Intents. Long presses open a popup that deletes the item from the database and from the
 * list the caller passed in. Own image and video rows start an upload the first time a local file
 * is bound, and all voice rows share the voicePlay field to track the playing indicator.
 */
package com.cyvevex.funny.funny.adapter;

import am.widget.shapeimageview.ShapeImageView;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.fresco.helper.Phoenix;
import com.cyvevex.funny.funny.R;
import com.cyvevex.funny.funny.activity.BigGifActivity;
import com.cyvevex.funny.funny.activity.BigPicActivity;
import com.cyvevex.funny.funny.activity.ChatLocationActivity;
import com.cyvevex.funny.funny.activity.RedHelperOpenActivity;
import com.cyvevex.funny.funny.activity.RedOrderOpenActivity;
import com.cyvevex.funny.funny.activity.SpaceActivity;
import com.cyvevex.funny.funny.activity.VideoPlayActivity;
import com.cyvevex.funny.funny.model.LocationItem;
import com.cyvevex.funny.funny.model.database.ChatItem;
import com.cyvevex.funny.funny.photoalbum.utils.ImageLoader;
import com.cyvevex.funny.funny.recorder.MediaPlayerManager;
import com.cyvevex.funny.funny.utils.BitmapUtils;
import com.cyvevex.funny.funny.utils.BumJumpUtils;
import com.cyvevex.funny.funny.utils.ImageRequestUtils;
import com.cyvevex.funny.funny.utils.MyDataBaseUtils;
import com.cyvevex.funny.funny.utils.SPUtils;
import com.cyvevex.funny.funny.utils.UploadTask;
import com.cyvevex.funny.funny.widget.GifView;
import com.cyvevex.funny.funny.widget.OpenRedDialog;
import com.cyvevex.funny.funny.widget.ProgressView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

public class ChatMessageAdapter extends BaseAdapter {
    /**
     * View-type ids returned by getItemViewType. MSG_ ids are rows from the other party and ME_
     * ids are the user's own rows, matching the chat_msg_ and chat_me_ layouts they inflate.
     * Together with NO_TYPE = 8, the ids cover every value from 0 to 13 with no gaps, which is why
     * getViewTypeCount returns 14. ListView requires every id to be below that count.
     */
    private final int MSG_TXT = 0;
    private final int MSG_IMG = 1;
    private final int MSG_VOICE = 2;
    private final int MSG_VIDEO = 3;
    private final int ME_TXT = 4;
    private final int ME_IMG = 5;
    private final int ME_VOICE = 6;
    private final int ME_VIDEO = 7;
    private final int ME_RED = 9;
    private final int MSG_RED = 10;
    private final int MSG_ZB = 11;
    private final int MSG_JX = 12;
    private final int MSG_MS = 13;


    /**
     * Fallback row for items whose type code matches no known layout. Its layout binds only the
     * time header and an avatar.
     */
    private final int NO_TYPE = 8;
    /**
     * The list the caller passed in, not a copy. deleteHistoryItem removes entries from it
     * directly, so the caller's list shrinks as well.
     */
    private List<ChatItem> items;
    private Context mContext;
    /**
     * Avatar path of the other party. For items without m_type, getItemViewType also compares it
     * with src_header_path to decide which side sent the item.
     */
    private String srcImgPath;
    /**
     * When non-empty, setSrcIcon leaves the other party's avatar without a click listener.
     */
    private String s_type;
    /**
     * Voice bubble widths, set in the constructor as 15% and 70% of the screen width.
     * setVoiceWidth combines them.
     */
    private int mMinWidth;
    private int mMaxWidth;
    /**
     * The voice-animation view last bound by getView or last started by a click. Every voice row
     * shares this one field, so it holds at most one view at a time.
     */
    private View voicePlay;

    /**
     * Emoji names in resource-array order. The position of a name in this list selects the gif
     * drawable g1, g2 and so on.
     */
    private List<String> emojiNameList;

    /**
     * Tags passed to playVoice to choose the indicator view id and the animation for the two
     * sides.
     */
    private final String VOICE_ME = "me";
    private final String VOICE_OTHER = "other";
    /**
     * Read once when the adapter is built. A header image saved later does not show until a new
     * adapter is created.
     */
    private String myImgPath;
    /**
     * Recipient id handed to every UploadTask. It stays null until setToOtherId is called.
     */
    private String toOtherId;
    /**
     * Parses create_at strings. A string that does not match this pattern makes formatTime return
     * 0.
     */
    private SimpleDateFormat simpleDateFormat=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    /**
     * Context must be an Activity, because the avatar click handlers cast it to call
     * overridePendingTransition. On a 1080-pixel-wide screen, mMaxWidth becomes 756 and mMinWidth
     * becomes 162.
     */
    public ChatMessageAdapter(List<ChatItem> items, Context context, String path,String s_type) {
        this.items = items;
        this.mContext = context;
        this.srcImgPath = path;
        this.s_type=s_type;
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(outMetrics);
        mMaxWidth = (int) (outMetrics.widthPixels * 0.7f);
        mMinWidth = (int) (outMetrics.widthPixels * 0.15f);
        emojiNameList = Arrays.asList(context.getResources().getStringArray(R.array.emojis_name));
        myImgPath = SPUtils.getUserHeaderImg(mContext);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position itself. updateSingleRow depends on this because it matches
        // ListView item ids against the id it receives.
        return position;
    }

    @Override
    public int getViewTypeCount() {
        // One more than the largest view-type id, 13. Adding a new type needs a new id and a
        // larger count here.
        return 14;
    }

   /**
    * Must be set before any own image or video row with a local path is bound, because that bind
    * passes this id to UploadTask.
    */
   public void setToOtherId(String id){
       this.toOtherId=id;
   }

    /**
     * Two schemes apply. When m_type is present, an empty to_header_path marks the item as the
     * other party's and m_type picks the layout. Without m_type, the sender side comes from
     * src_header_path, and the first non-empty content field picks the layout.
     */
    @Override
    public int getItemViewType(int position) {
        int type;
        ChatItem item = items.get(position);
        if (!TextUtils.isEmpty(item.getM_type())){
            if (TextUtils.isEmpty(item.getTo_header_path())) {
                // Codes "1", "7" and "8" all share the plain text layout. "51", "52" and "53" have
                // their own layouts, and any other code falls to NO_TYPE.
                if("6".equals(item.getM_type())){
                    type = MSG_RED;
                }else if ("2".equals(item.getM_type())) {
                    type = MSG_IMG;
                }else if ("3".equals(item.getM_type())) {//声音消息返回3
                    type = MSG_VOICE;
                }else if("1".equals(item.getM_type())){
                    type=MSG_TXT;
                }else if("8".equals(item.getM_type())){
                    type=MSG_TXT;
                }else if("7".equals(item.getM_type())){
                    type=MSG_TXT;
                }else if("4".equals(item.getM_type())){
                    type=MSG_VIDEO;
                }else if("53".equals(item.getM_type())){
                    type=MSG_ZB;
                }else if("51".equals(item.getM_type())){
                    type=MSG_JX;
                }else if("52".equals(item.getM_type())){
                    type=MSG_MS;
                }
                else {
                    type = NO_TYPE;
                }
            }else {
                // On the user's own side only "4", "6", "2" and "3" have their own layouts. Every
                // other code, including "53", "51" and "52", renders as own text.
                if("4".equals(item.getM_type())){
                    type = ME_VIDEO;
                }else if("6".equals(item.getM_type())){
                    type = ME_RED;
                } else if ("2".equals(item.getM_type())) {
                    type = ME_IMG;
                }else if ("3".equals(item.getM_type())) {//声音消息返回3
                    type = ME_VOICE;
                }else{
                    type=ME_TXT;
                }
            }
        }else{
            // srcImgPath must be non-null here, because equals is called on it for every item that
            // has no m_type.
            if (srcImgPath.equals(item.getSrc_header_path())){//对方发过来的消息
                // Text takes precedence, then image, then voice, then video. An item with both
                // text and an image shows only as text.
                if (!TextUtils.isEmpty(item.getTxt_content())){
                    type = MSG_TXT;
                }else if (!TextUtils.isEmpty(item.getImg_path())){//图片消息
                    type = MSG_IMG;
                } else if (!TextUtils.isEmpty(item.getVoice_path())){//声音消息
                    type = MSG_VOICE;
                }else if (!TextUtils.isEmpty(item.getVideo_path())){//小视频消息
                    type = MSG_VIDEO;
                }else {
                    type = NO_TYPE;
                }
            }else{//自己发过去的消息
                if (!TextUtils.isEmpty(item.getTxt_content())){
                    type = ME_TXT;
                }else if (!TextUtils.isEmpty(item.getImg_path())){//图片消息
                    type = ME_IMG;
                } else if (!TextUtils.isEmpty(item.getVoice_path())){//声音消息
                    type = ME_VOICE;
                }else {
                    // The user's own item with no text, image or voice becomes a video row even
                    // when its video path is empty too.
                    type = ME_VIDEO;
                }
            }
        }
        return type;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // ListView only hands back a recycled convertView that was inflated for the same type, so
        // the holder from getTag always has the fields this type binds.
        int type = getItemViewType(position);
        ViewHolder holder;
        // Layouts are inflated with a null parent, so their root layout parameters are not
        // resolved against the list. Each branch fills only the holder fields its layout has and
        // leaves the rest null.
        if (convertView == null) {
            holder = new ViewHolder();
            switch (type) {
                case MSG_TXT://别人发的文字消息
                    convertView = LayoutInflater.from(mContext).inflate(R.layout.chat_msg_text_layout, null);
                    holder.topTime= ((TextView)convertView.findViewById(R.id.chat_time));
                    holder.icon = ((ShapeImageView) convertView.findViewById(R.id.chat_user_icon));
                    holder.content = ((TextView) convertView.findViewById(R.id.chat_content));
                    holder.gif= ((GifView)convertView.findViewById(R.id.chat_gif));
                    holder.locationLay= ((RelativeLayout)convertView.findViewById(R.id.chat_location));
                    holder.locationTv= ((TextView)convertView.findViewById(R.id.chat_location_tv));
                    holder.textBg=convertView.findViewById(R.id.tv_bg);
                    convertView.setTag(holder);
                    break;
                case MSG_IMG://别人发的图片消息
                    convertView = LayoutInflater.from(mContext).inflate(R.layout.chat_msg_img_layout, null);
                    holder.topTime= ((TextView)convertView.findViewById(R.id.chat_time));
                    holder.icon = ((ShapeImageView) convertView.findViewById(R.id.chat_user_icon));
                    holder.imgIv = ((ShapeImageView) convertView.findViewById(R.id.chat_msg_img));
                    convertView.setTag(holder);
                    break;
                case MSG_VOICE://别人发的声音消息
                    convertView = LayoutInflater.from(mContext).inflate(R.layout.chat_msg_voice_layout, null);
                    holder.topTime= ((TextView)convertView.findViewById(R.id.chat_time));
                    holder.icon = ((ShapeImageView) convertView.findViewById(R.id.chat_user_icon));
                    holder.voiceLength = ((TextView) convertView.findViewById(R.id.id_recoder_time));
                    holder.voiceView = convertView.findViewById(R.id.id_recoder_anim_msg);
                    holder.voiveShow = convertView.findViewById(R.id.id_recoder_lenght);
                    convertView.setTag(holder);
                    break;
                case MSG_VIDEO://别人发的视频消息
                    convertView = LayoutInflater.from(mContext).inflate(R.layout.chat_msg_video_layout, null);
                    holder.topTime= ((TextView)convertView.findViewById(R.id.chat_time));
                    holder.icon = (ShapeImageView) convertView.findViewById(R.id.chat_user_icon);
                    holder.videoIv = (ShapeImageView) convertView.findViewById(R.id.chat_msg_video);
                    holder.videoImgIv = (ImageView) convertView.findViewById(R.id.chat_msg_video_img);
                    convertView.setTag(holder);
                    break;
                case ME_TXT://自己发的文字消息
                    convertView = LayoutInflater.from(mContext).inflate(R.layout.chat_me_text_layout, null);
                    holder.topTime= ((TextView)convertView.findViewById(R.id.chat_time));
                    holder.icon = (ShapeImageView) convertView.findViewById(R.id.chat_user_icon);
                    holder.content = ((TextView) convertView.findViewById(R.id.chat_content));
                    holder.gif= ((GifView)convertView.findViewById(R.id.chat_gif));
                    holder.locationLay= ((RelativeLayout)convertView.findViewById(R.id.chat_location));
                    holder.locationTv= ((TextView)convertView.findViewById(R.id.chat_location_tv));
                    holder.textBg=convertView.findViewById(R.id.tv_bg);
                    convertView.setTag(holder);
                    break;
                case ME_IMG://自己发的图片消息
                    convertView = LayoutInflater.from(mContext).inflate(R.layout.chat_me_img_layout, null);
                    holder.topTime= ((TextView)convertView.findViewById(R.id.chat_time));
                    holder.icon = (ShapeImageView) convertView.findViewById(R.id.chat_user_icon);
                    holder.imgIv = (ShapeImageView) convertView.findViewById(R.id.chat_msg_img);
                    // The progress view is passed to UploadTask when a local image is first bound.
                    holder.imgPv= ((ProgressView) convertView.findViewById(R.id.chat_progressview));
                    convertView.setTag(holder);
                    break;
                case ME_VOICE://自己发的声音消息
                    convertView = LayoutInflater.from(mContext).inflate(R.layout.chat_me_voice_layout, null);
                    holder.topTime= ((TextView)convertView.findViewById(R.id.chat_time));
                    holder.icon = (ShapeImageView) convertView.findViewById(R.id.chat_user_icon);
                    holder.voiceLength = (TextView) convertView.findViewById(R.id.id_recoder_time);
                    holder.voiceView = convertView.findViewById(R.id.id_recoder_anim_me);
                    holder.voiveShow =  convertView.findViewById(R.id.id_recoder_lenght);
                    convertView.setTag(holder);
                    break;
                case ME_VIDEO://自己发的小视频
                    convertView = LayoutInflater.from(mContext).inflate(R.layout.chat_me_video_layout, null);
                    holder.topTime = ((TextView)convertView.findViewById(R.id.chat_time));
                    holder.icon = (ShapeImageView) convertView.findViewById(R.id.chat_user_icon);
                    holder.videoIv = (ShapeImageView) convertView.findViewById(R.id.chat_msg_video);
                    holder.videoImgIv = (ImageView) convertView.findViewById(R.id.chat_msg_video_img);
                    holder.videoPv= ((ProgressView) convertView.findViewById(R.id.chat_progressview));
                    convertView.setTag(holder);
                    break;
                case NO_TYPE://未知类型消息
                    convertView = LayoutInflater.from(mContext).inflate(R.layout.chat_no_type, null);
                    holder.topTime= ((TextView)convertView.findViewById(R.id.chat_time));
                    holder.icon = (ShapeImageView) convertView.findViewById(R.id.chat_user_icon);
                    convertView.setTag(holder);
                    break;
                case ME_RED:
                    convertView = LayoutInflater.from(mContext).inflate(R.layout.chat_me_red_lay, null);
                    holder.topTime= ((TextView)convertView.findViewById(R.id.chat_time));
                    holder.icon = (ShapeImageView) convertView.findViewById(R.id.chat_user_icon);
                    holder.tvRedHint= ((TextView)convertView.findViewById(R.id.red_note));
                    holder.redBg=convertView.findViewById(R.id.chat_content_lay);
                    convertView.setTag(holder);
                    break;
                case MSG_RED:
                    convertView = LayoutInflater.from(mContext).inflate(R.layout.chat_msg_red_lay, null);
                    holder.topTime= ((TextView)convertView.findViewById(R.id.chat_time));
                    holder.icon = ((ShapeImageView) convertView.findViewById(R.id.chat_user_icon));
                    holder.tvRedHint= ((TextView)convertView.findViewById(R.id.red_note));
                    holder.redBg=convertView.findViewById(R.id.chat_content_lay);
                    holder.tvRedShowName= ((TextView)convertView.findViewById(R.id.red_name));
                    holder.ivRedIcon= ((ImageView)convertView.findViewById(R.id.rec_sml_icon));
                    convertView.setTag(holder);
                    break;
                case MSG_ZB:
                    convertView = LayoutInflater.from(mContext).inflate(R.layout.chat_msg_zb_lay, null);
                    holder.topTime= ((TextView)convertView.findViewById(R.id.chat_time));
                    holder.icon = ((ShapeImageView) convertView.findViewById(R.id.chat_user_icon));
                    holder.zbIcon= ((SimpleDraweeView)convertView.findViewById(R.id.zb_icon));
                    holder.zbTitle= ((TextView)convertView.findViewById(R.id.tv_title));
                    holder.zbLay=convertView.findViewById(R.id.chat_content_lay);
                    convertView.setTag(holder);
                    break;
                // This layout has no avatar. holder.icon stays null, and the MSG_JX binding never
                // touches it.
                case MSG_JX:
                    convertView = LayoutInflater.from(mContext).inflate(R.layout.chat_msg_jx_lay, null);
                    holder.topTime= ((TextView)convertView.findViewById(R.id.chat_time));
                    holder.zbIcon= ((SimpleDraweeView)convertView.findViewById(R.id.icon));
                    holder.zbTitle= ((TextView)convertView.findViewById(R.id.title));
                    holder.zbLay=convertView.findViewById(R.id.chat_lay);
                    holder.jxDesc= ((TextView)convertView.findViewById(R.id.desc));
                    convertView.setTag(holder);
                    break;
                // For this type, zbTitle is bound to the title view and jxDesc to the tv_title
                // view, which is the reverse of what the id names suggest.
                case MSG_MS:
                    convertView = LayoutInflater.from(mContext).inflate(R.layout.chat_msg_ms_lay, null);
                    holder.topTime= ((TextView)convertView.findViewById(R.id.chat_time));
                    holder.icon = ((ShapeImageView) convertView.findViewById(R.id.chat_user_icon));
                    holder.zbIcon= ((SimpleDraweeView)convertView.findViewById(R.id.ms_icon));
                    holder.zbTitle= ((TextView)convertView.findViewById(R.id.title));
                    holder.zbLay=convertView.findViewById(R.id.chat_content_lay);
                    holder.jxDesc= ((TextView)convertView.findViewById(R.id.tv_title));
                    holder.msline=convertView.findViewById(R.id.line);
                    convertView.setTag(holder);
                    break;
            }
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final ChatItem item = items.get(position);
        // The header is shown on the first row, after a gap of more than 180000 ms (3 * 60 * 1000)
        // from the previous row, or when parsing fails. For example, rows four minutes apart
        // differ by 240000 ms, so the later row shows its time, while rows one minute apart hide
        // it.
        long time=formatTime(item.getCreate_at());
        if (formatTime(item.getCreate_at())>0){//解析时间字符串成功
            if (position!=0){
                // If the previous row's string fails to parse, its time is 0. The difference then
                // equals the whole epoch value, so the header is shown.
                if (time-formatTime(items.get(position-1).getCreate_at())>3*60*1000){
                    holder.topTime.setVisibility(View.VISIBLE);
                    holder.topTime.setText(item.getCreate_at());
                }else {
                    holder.topTime.setVisibility(View.GONE);
                }
            }else {
                holder.topTime.setVisibility(View.VISIBLE);
                holder.topTime.setText(item.getCreate_at());
            }

        }else {//解析时间字符串失败
            holder.topTime.setVisibility(View.VISIBLE);
            holder.topTime.setText(item.getCreate_at());
        }
        switch (type) {
            case MSG_TXT://别人发的文字消息
                // Text wrapped in double braces that parses into a location shows as a location
                // card instead of text. Any string that both starts with "{{" and ends with "}}"
                // has at least four characters, so the substring inside getLocationItem is always
                // in range.
                if (item.getTxt_content().startsWith("{{")&&item.getTxt_content().endsWith("}}")&&getLocationItem(item.getTxt_content())!=null){
                    LocationItem locationItem=getLocationItem(item.getTxt_content());
                    holder.locationLay.setVisibility(View.VISIBLE);
                    holder.content.setVisibility(View.GONE);
                    holder.textBg.setVisibility(View.GONE);
                    holder.gif.setVisibility(View.GONE);
                    holder.locationTv.setText(locationItem.getAddName());
                    clickLocation(holder.locationLay,locationItem);
                    showDeletePop(holder.locationLay,item,position);
                }else{
                    holder.locationLay.setVisibility(View.GONE);
                    // Only 4- or 5-character texts are checked against the emoji names. An exact
                    // match replaces the text bubble with an animated gif.
                    if (item.getTxt_content().length()>3&&item.getTxt_content().length()<6){
                        if (emojiNameList.contains(item.getTxt_content())){
                            holder.content.setVisibility(View.GONE);
                            holder.textBg.setVisibility(View.GONE);
                            holder.gif.setVisibility(View.VISIBLE);
                            // Index 0 in the emoji list gives "g1", and index 4 gives "g5".
                            String name="g"+(emojiNameList.indexOf(item.getTxt_content())+1);
                            // getIdentifier returns 0 when no drawable with that name exists in
                            // the package.
                            int id = mContext.getResources().getIdentifier(name, "drawable",mContext.getPackageName());
                            holder.gif.setGifResource(id);
                            lookBigGif(holder.gif,id);
                            showDeletePop(holder.gif,item,position);
                        }else {
                            holder.content.setVisibility(View.VISIBLE);
                            holder.textBg.setVisibility(View.VISIBLE);
                            holder.gif.setVisibility(View.GONE);
                            holder.content.setText(item.getTxt_content());
                            showDeleteAndCopyPop(holder.content,item,position);
                        }
                    }else {
                        holder.content.setVisibility(View.VISIBLE);
                        holder.textBg.setVisibility(View.VISIBLE);
                        holder.gif.setVisibility(View.GONE);
                        holder.content.setText(item.getTxt_content());
                        showDeleteAndCopyPop(holder.content,item,position);
                    }
                }
                // Set after the body, so the avatar click always opens the sender's profile by
                // src_uid, subject to s_type.
                setSrcIcon(srcImgPath,holder.icon,item.getSrc_uid());
                break;
            case MSG_IMG://别人发的图片消息
                setSrcIcon(srcImgPath, holder.icon,item.getSrc_uid());
                    // Shows the loading_default image until the remote image arrives.
                    ImageRequestUtils.showImage(mContext, R.mipmap.loading_default, holder.imgIv, item.getImg_path());
                lookBigPicture(holder.imgIv,item.getImg_path());
                showDeletePop(holder.imgIv,item,position);
                break;
            case MSG_VOICE://别人发的声音消息
                setSrcIcon(srcImgPath,holder.icon,item.getSrc_uid());
                // Normalises the length so it always ends in a double quote, which setVoiceWidth
                // strips. An empty value becomes 1", "12" becomes 12", and 12" stays as it is. The
                // normalised value is written back into the item.
                if (TextUtils.isEmpty(item.getVoice_leng())){
                    item.setVoice_leng("1\"");
                }else if (!item.getVoice_leng().endsWith("\"")){
                    item.setVoice_leng(item.getVoice_leng() + "\"");
                }
                holder.voiceLength.setText(item.getVoice_leng());
                setVoiceWidth(holder.voiveShow, item.getVoice_leng());
                // Overwrites the shared field with this row's indicator, even though nothing is
                // playing yet.
                voicePlay = holder.voiceView;
                // convertView is passed as the row root so the click handler can look up the
                // indicator by id.
                playVoice(holder.voiveShow,convertView,VOICE_OTHER,item.getVoice_path());
                showDeletePop(holder.voiveShow,item,position);
                break;
            case MSG_VIDEO://别人发的视频消息
                setSrcIcon(srcImgPath, holder.icon,item.getSrc_uid());
                ImageRequestUtils.showImage(mContext, R.mipmap.loading_default, holder.videoIv, item.getVideo_img_path());
                playVideo(holder.videoIv,item.getVideo_path(),item.getVideo_img_path());
                showDeletePop(holder.videoIv,item,position);
                break;
            case ME_TXT://自己发的文字消息
                // Same display rules as the other party's text row. Only the avatar handling
                // differs, below.
                if (item.getTxt_content().startsWith("{{")&&item.getTxt_content().endsWith("}}")&&getLocationItem(item.getTxt_content())!=null){
                    LocationItem locationItem=getLocationItem(item.getTxt_content());
                    holder.locationLay.setVisibility(View.VISIBLE);
                    holder.content.setVisibility(View.GONE);
                    holder.textBg.setVisibility(View.GONE);
                    holder.gif.setVisibility(View.GONE);
                    holder.locationTv.setText(locationItem.getAddName());
                    clickLocation(holder.locationLay,locationItem);
                    showDeletePop(holder.locationLay,item,position);
                }else{
                    holder.locationLay.setVisibility(View.GONE);
                    if (item.getTxt_content().length()>3&&item.getTxt_content().length()<6){

                        if (emojiNameList.contains(item.getTxt_content())){
                            holder.content.setVisibility(View.GONE);
                            holder.textBg.setVisibility(View.GONE);
                            holder.gif.setVisibility(View.VISIBLE);
                            String name="g"+(emojiNameList.indexOf(item.getTxt_content())+1);
                            int id = mContext.getResources().getIdentifier(name, "drawable",mContext.getPackageName());
                            holder.gif.setGifResource(id);
                            lookBigGif(holder.gif,id);
                            showDeletePop(holder.gif,item,position);
                        }else {
                            holder.content.setVisibility(View.VISIBLE);
                            holder.textBg.setVisibility(View.VISIBLE);
                            holder.gif.setVisibility(View.GONE);
                            holder.content.setText(item.getTxt_content());
                            showDeleteAndCopyPop(holder.content,item,position);
                        }
                    }else {
                        holder.content.setVisibility(View.VISIBLE);
                        holder.textBg.setVisibility(View.VISIBLE);
                        holder.gif.setVisibility(View.GONE);
                        holder.content.setText(item.getTxt_content());
                        showDeleteAndCopyPop(holder.content,item,position);
                    }
                }
                // Shows the user's own header image, but a tap opens the profile of to_uid.
                setUserIcon(myImgPath,holder.icon,item.getTo_uid());
                break;
            case ME_IMG://自己发的图片消息
                setUserIcon(myImgPath,holder.icon,item.getTo_uid());
                // An http path has already been uploaded and is loaded remotely. Any other path is
                // treated as a local file.
                if (item.getImg_path().startsWith("http")){
                    ImageRequestUtils.showImage(mContext, R.mipmap.loading_default, holder.imgIv, item.getImg_path());
                }else{
                    // The flag is set and saved to the database before the upload starts. Later
                    // rebinds of this row, while scrolling, then skip the upload instead of
                    // starting a second one.
                    if (!item.getIsUpload()){
                        item.setIsUpload(true);
                        MyDataBaseUtils.insertChatData(item);
                        UploadTask task = new UploadTask(mContext,toOtherId,holder.imgPv);
                        // Code "2" matches the image type code used by getItemViewType.
                        task.setChatImg(item.getImg_path(),"2");
                        task.publish("https://im.chatserver.example/m/im/sendMsg");
                    }
                    // The local file is shown from disk while the upload runs.
                    ImageLoader.getInstance(1, ImageLoader.Type.LIFO).loadImage(item.getImg_path(), holder.imgIv);
                }
                lookBigPicture(holder.imgIv,item.getImg_path());
                showDeletePop(holder.imgIv,item,position);
                break;
            case ME_VOICE://自己发的声音消息
                setUserIcon(myImgPath,holder.icon,item.getTo_uid());
                // Same length normalisation as in the other party's voice row.
                if (TextUtils.isEmpty(item.getVoice_leng())){
                    item.setVoice_leng("1\"");
                }else if (!item.getVoice_leng().endsWith("\"")){
                    item.setVoice_leng(item.getVoice_leng() + "\"");
                }
                holder.voiceLength.setText(item.getVoice_leng());
                setVoiceWidth(holder.voiveShow, item.getVoice_leng());
                voicePlay = holder.voiceView;
                playVoice(holder.voiveShow,convertView,VOICE_ME,item.getVoice_path());
                showDeletePop(holder.voiveShow,item,position);
                break;
            case ME_VIDEO://自己发的视频消息
                setUserIcon(myImgPath,holder.icon,item.getTo_uid());
                // A remote video uses its stored thumbnail URL when present. Otherwise a frame is
                // extracted from the video path, and pictures_no is shown if extraction returns
                // null.
                if (item.getVideo_path().startsWith("http")){
                    if (!TextUtils.isEmpty(item.getVideo_img_path())){
                        ImageRequestUtils.showMdpiImage(mContext, holder.videoIv, item.getVideo_img_path());
                    }else if (!TextUtils.isEmpty(item.getVideo_path())) {
                        Bitmap bitmap = BitmapUtils.getVideoThumbnail(item.getVideo_path());
                        if (bitmap != null) {
                            holder.videoIv.setImageBitmap(bitmap);
                        } else {
                            holder.videoIv.setImageResource(R.mipmap.pictures_no);
                        }
                    }
                }else{
                    // Same upload-once rule as images, with code "4", which matches the video type
                    // code.
                    if (!item.getIsUpload()){
                        item.setIsUpload(true);
                        MyDataBaseUtils.insertChatData(item);
                        UploadTask task = new UploadTask(mContext,toOtherId,holder.videoPv);
                        task.setChatVideo(item.getVideo_path(),"4");
                        task.publish("https://im.chatserver.example/m/im/sendMsg");
                    }
                    // The thumbnail is extracted from the local file on every bind.
                    holder.videoIv.setImageBitmap(BitmapUtils.getVideoThumbnail(item.getVideo_path()));
                }
                playVideo(holder.videoIv,item.getVideo_path(),item.getVideo_img_path());
                showDeletePop(holder.videoIv,item,position);
                break;
            case NO_TYPE://未知类型消息
                // Unlike setSrcIcon, this always attaches the profile click, whatever the value of
                // s_type.
                setUserIcon(srcImgPath,holder.icon,item.getSrc_uid());
                break;
            case ME_RED:
                setUserIcon(myImgPath,holder.icon,item.getTo_uid());
                holder.tvRedHint.setText(item.getTxt_content());
                showDeletePop(holder.redBg,item,position);
                holder.redBg.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent=new Intent(mContext, RedOrderOpenActivity.class);
                        intent.putExtra("red_id",item.getId());
                        // The first four characters of create_at are the year field of the
                        // yyyy-MM-dd HH:mm:ss pattern. A create_at shorter than four characters
                        // throws here when the row is tapped.
                        intent.putExtra("year",item.getCreate_at().substring(0,4));
                        mContext.startActivity(intent);
                    }
                });

                break;
            case MSG_RED:
                setSrcIcon(srcImgPath,holder.icon,item.getSrc_uid());
                holder.tvRedHint.setText(item.getTxt_content());
                holder.tvRedShowName.setText(item.getShow_name());
                // The chat_red_icon image shows while loading and also replaces the image if the
                // load fails.
                Glide.with(mContext).load(item.getShow_img_path())
                        .placeholder(R.mipmap.chat_red_icon)
                        .error(R.mipmap.chat_red_icon)
                        .dontAnimate()
                        .into(holder.ivRedIcon);
                showDeletePop(holder.redBg,item,position);
                holder.redBg.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The item's isUpload flag chooses between OpenRedDialog and the
                        // RedHelperOpenActivity screen.
                        if (!item.getIsUpload()){
                            new OpenRedDialog(mContext,item).show();
                        }else{
                            Intent intent=new Intent(mContext, RedHelperOpenActivity.class);
                            intent.putExtra("red_id",item.getId());
                            intent.putExtra("year",item.getCreate_at().substring(0,4));
                            // rel_hb_id is added only when it is non-empty, so the receiving
                            // screen must handle its absence.
                            if (!TextUtils.isEmpty(item.getRel_hb_id())){
                                intent.putExtra("rel_hb_id",item.getRel_hb_id());
                            }
                            mContext.startActivity(intent);
                        }

                    }
                });
                break;
            case MSG_ZB:
                setSrcIcon(srcImgPath,holder.icon,item.getSrc_uid());
                // The icon is loaded through the Fresco helper into the SimpleDraweeView.
                Phoenix.with(holder.zbIcon).load(item.getImg_path());
                holder.zbTitle.setText(item.getTitle());
                showDeletePop(holder.zbLay,item,position);
                holder.zbLay.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                });
                break;
            case MSG_JX:
                // This type has no avatar to bind. The whole card forwards the item to
                // BumJumpUtils.jump.
                Phoenix.with(holder.zbIcon).load(item.getImg_path());
                holder.zbTitle.setText(item.getTitle());
                showDeletePop(holder.zbLay,item,position);
                holder.jxDesc.setText(item.getTxt_content());
                holder.zbLay.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        BumJumpUtils.jump(mContext,item);
                    }
                });
                break;
            case MSG_MS:
                setSrcIcon(srcImgPath,holder.icon,item.getSrc_uid());
                Phoenix.with(holder.zbIcon).load(item.getImg_path());
                // With no title, the title view and its divider line are both hidden so that only
                // the description remains.
                if (TextUtils.isEmpty(item.getTitle())){
                    holder.zbTitle.setVisibility(View.GONE);
                    holder.msline.setVisibility(View.GONE);
                }else {
                    holder.zbTitle.setVisibility(View.VISIBLE);
                    holder.zbTitle.setText(item.getTitle());
                    holder.msline.setVisibility(View.VISIBLE);
                }

                showDeletePop(holder.zbLay,item,position);
                holder.jxDesc.setText(item.getTxt_content());
                holder.zbLay.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        BumJumpUtils.jump(mContext,item);
                    }
                });
                break;
        }
        // For every type, the same view that was filled is returned, whether it was recycled or
        // newly inflated.
        return convertView;
    }

    /**
     * Opens the map screen with the coordinates and place name parsed from the message text.
     */
    private void clickLocation(View view, final LocationItem locationItem) {
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(mContext,ChatLocationActivity.class);
                intent.putExtra("mLatitude",locationItem.getLatitude());
                intent.putExtra("mLongitude",locationItem.getLongitude());
                intent.putExtra("mLocationName",locationItem.getAddName());
                mContext.startActivity(intent);
            }
        });
    }

    /**
     * The long-press popup for plain text rows, offering both delete and copy.
     */
    private void showDeleteAndCopyPop(View view, final ChatItem item, int position) {
        view.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                View popView = LayoutInflater.from(mContext).inflate(R.layout.chat_pop_lay, null);
                PopupWindow popupWindow = new PopupWindow(popView,ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
                deleteHistoryItem(popView.findViewById(R.id.delete_tv),item,popupWindow);
                copyItem(popView.findViewById(R.id.copy_tv),item,popupWindow);
                int[] location = new int[2];
                v.getLocationOnScreen(location);
                popupWindow.setBackgroundDrawable(new ColorDrawable());
                popupWindow.setOutsideTouchable(true);
                popupWindow.setFocusable(true);
                // Placed 20 pixels right of the view's left edge and one view height above its
                // top, so the popup sits over the bubble.
                popupWindow.showAtLocation(v, Gravity.NO_GRAVITY, location[0]+20, location[1] - v.getHeight());
                // Returns false, so the long press is not reported as consumed. showDeletePop
                // returns true instead.
                return false;
            }
        });
    }

    /**
     * The long-press popup for every non-text row, offering delete only.
     */
    private void showDeletePop(View view, final ChatItem item, int position) {
        view.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                View popView = LayoutInflater.from(mContext).inflate(R.layout.chat_pop_delete_lay, null);
                PopupWindow popupWindow = new PopupWindow(popView,ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
                deleteHistoryItem(popView.findViewById(R.id.delete_tv),item,popupWindow);
                int[] location = new int[2];
                v.getLocationOnScreen(location);
                // A background plus the outside-touchable and focusable settings let a touch
                // outside the popup, or the back key, dismiss it.
                popupWindow.setBackgroundDrawable(new ColorDrawable());
                popupWindow.setOutsideTouchable(true);
                popupWindow.setFocusable(true);
                // Placed 50 pixels right of and 50 pixels above the view's top-left corner.
                popupWindow.showAtLocation(v, Gravity.NO_GRAVITY, location[0]+50, location[1] - 50);
                // Returns true, so the long press is consumed.
                return true;
            }
        });
    }

    /**
     * Deletion order: dismiss the popup, remove the row from the database, remove the item from
     * the shared list, then refresh the whole list.
     */
    private void deleteHistoryItem(View view, final ChatItem item, final PopupWindow popupWindow) {
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                MyDataBaseUtils.deleteChatData(item);
                // List.remove(Object) removes the first element equal to this item.
                items.remove(item);
                notifyDataSetChanged();
            }
        });
    }

    /**
     * Copies only txt_content, which is why the copy option appears only on the plain text popup.
     */
    private void copyItem(View view, final ChatItem item, final PopupWindow popupWindow) {
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                ClipboardManager cm=(ClipboardManager)mContext.getSystemService(Context.CLIPBOARD_SERVICE);
                cm.setText(item.getTxt_content());
                Toast.makeText(mContext,"复制成功",Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Returns null when parsing fails, and getView then shows the text as a normal bubble. getView
     * calls this method twice for a matching row, once as the check and once for the value.
     */
    private LocationItem getLocationItem(String data) {
        LocationItem item=new LocationItem();
        // The two braces on each side are stripped before splitting. "{{116.4,39.9,Park}}" gives
        // longitude 116.4, latitude 39.9 and the name "Park". A name containing a comma keeps only
        // the part before it. Fewer than three fields or a non-numeric coordinate returns null, and
        // the row is then shown as plain text.
        data=data.substring(2,data.length()-2);
        String[] str=data.split(",");
        try {
            item.setLongitude(Double.parseDouble(str[0]));
            item.setLatitude(Double.parseDouble(str[1]));
            item.setAddName(str[2]);
        } catch (RuntimeException e) {
            return null;
        }
        return item;
    }

    /**
     * The length must end in exactly one character to strip, and what remains must parse as a
     * float. A non-numeric value throws NumberFormatException.
     */
    private void setVoiceWidth(View voiceShow, String leng) {
        ViewGroup.LayoutParams lp=voiceShow.getLayoutParams();
        // Width = min + max / 60 * seconds. On a 1080-pixel screen, 10" gives 162 + 12.6 * 10 =
        // 288 pixels, and 60" gives 162 + 756 = 918. Longer clips keep growing past mMaxWidth.
        lp.width= (int) (mMinWidth + mMaxWidth /60f*Float.parseFloat(leng.substring(0,leng.length()-1)));
    }

    /**
     * Playback starts on click, and the shared voicePlay field tracks which indicator is
     * animating.
     */
    private void playVoice(final View viewShow, final View parentview, final String type, final String url) {
        viewShow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Whatever view voicePlay holds is given a static icon first. That may be the
                // indicator last started by a click, or simply the last voice row bound by
                // getView.
                if (voicePlay!=null){
                    if (VOICE_OTHER.equals(type)){
                        voicePlay.setBackgroundResource(R.mipmap.me_icon);
                    }else {
                        voicePlay.setBackgroundResource(R.mipmap.you_icon);
                    }
                    voicePlay=null;
                }
                // The indicator id differs by side, so it is looked up in the row root passed from
                // getView rather than taken from the holder.
                if (VOICE_OTHER.equals(type)){
                    voicePlay=parentview.findViewById(R.id.id_recoder_anim_msg);
                    voicePlay.setBackgroundResource(R.drawable.voice_play_anim_you);
                }else {
                    voicePlay=parentview.findViewById(R.id.id_recoder_anim_me);
                    voicePlay.setBackgroundResource(R.drawable.voice_play_anim_me);
                }
                // The cast requires the two voice_play_anim drawables to be animation lists.
                AnimationDrawable animation= (AnimationDrawable) voicePlay.getBackground();
                animation.start();
                // The completion listener reads voicePlay when playback ends. By then the field
                // may point to the view of a later click or a later bind.
                MediaPlayerManager.playSound(
                        url, new MediaPlayer.OnCompletionListener() {
                            public void onCompletion(MediaPlayer mp) {
                                if (VOICE_OTHER.equals(type)){
                                    voicePlay.setBackgroundResource(R.mipmap.you_icon);
                                }else {
                                    voicePlay.setBackgroundResource(R.mipmap.me_icon);
                                }
                            }
                        });

            }
        });
    }

    /**
     * Shows the other party's avatar. It is clickable through to SpaceActivity only while s_type
     * is empty.
     */
    private void setSrcIcon(String imgPath, ImageView iv, final String id) {
        ImageRequestUtils.showMdpiImage(mContext, iv, imgPath);
        if (TextUtils.isEmpty(s_type)){
            iv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent=new Intent(mContext, SpaceActivity.class);
                    intent.putExtra("uid",id);
                    mContext.startActivity(intent);
                    ((Activity)mContext).overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);

                }
            });
        }
    }

    /**
     * Shows an avatar that always opens SpaceActivity for the given uid, with a slide transition.
     */
    private void setUserIcon(String imgPath, ImageView iv, final String id) {
        ImageRequestUtils.showMdpiImage(mContext, iv, imgPath);
        iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(mContext, SpaceActivity.class);
                intent.putExtra("uid",id);
                mContext.startActivity(intent);
                ((Activity)mContext).overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
            }
        });
    }

    /**
     * Passes the video path, and the thumbnail path only when one exists.
     */
    private void playVideo(View view, final String videoPath, final String videoImg) {
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(mContext, VideoPlayActivity.class);
                intent.putExtra("videoPath",videoPath);
                if (!TextUtils.isEmpty(videoImg)){
                    intent.putExtra("videoImg",videoImg);
                }
                mContext.startActivity(intent);
            }
        });
    }

    /**
     * Opens the full-screen viewer with a one-element list starting at index 0.
     */
    private void lookBigPicture(View view, String picPath) {
        final ArrayList<String> list = new ArrayList<>();
        list.add(picPath);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext,BigPicActivity.class);
                intent.putStringArrayListExtra("pathList",list);
                intent.putExtra("index",0);
                mContext.startActivity(intent);
            }
        });
    }

    /**
     * Opens the gif viewer with the drawable id resolved in getView, which may be 0 if no drawable
     * matched.
     */
    private void lookBigGif(View view, final int id) {
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(mContext, BigGifActivity.class);
                intent.putExtra("gifId",id);
                mContext.startActivity(intent);
            }
        });
    }


    /**
     * Rebinds only the visible rows whose id equals chatId, without rebuilding the whole list
     * through notifyDataSetChanged.
     */
    public  void updateSingleRow(ListView listview, long chatId) {
        int start = listview.getFirstVisiblePosition();
        int end = listview.getLastVisiblePosition();
        for (int i = start; i <= end; i++) {
            // getItemId returns the position, so chatId is compared against list positions here.
            if (listview.getItemIdAtPosition(i) == chatId) {
                View view = listview.getChildAt(i - start);
                // The existing child view is passed as convertView, so getView reuses its holder
                // and inflates nothing. The null parent is therefore never used.
                getView(i, view, null);
            }
        }
    }

    /**
     * Returns the epoch milliseconds of a yyyy-MM-dd HH:mm:ss string, or 0 when parsing throws
     * ParseException. Callers treat 0 as a failed parse.
     */
    private long formatTime(String creat_at) {
        long time=0;
        try {
            Date d=simpleDateFormat.parse(creat_at);
            time=d.getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return time;
    }

    /**
     * One holder class serves all fourteen layouts. Each layout fills only its own subset of these
     * fields, and the rest stay null.
     */
    static class ViewHolder {
        TextView content;
        ShapeImageView icon;
        ShapeImageView imgIv;
        ProgressView imgPv;
        TextView voiceLength;
        View voiceView;//声音动画view
        View voiveShow;//小气泡布局
        //小视频参数
        RelativeLayout layout;
        ShapeImageView videoIv;
        ImageView videoImgIv;
        ProgressView videoPv;

        GifView gif;
        RelativeLayout locationLay;
        TextView locationTv;

        TextView tvRedHint;
        ImageView ivRedIcon;
        TextView tvRedShowName;
        TextView topTime;//时间间隔

        TextView zbTitle;
        SimpleDraweeView zbIcon;
        View zbLay;//直播整体布局

        TextView jxDesc;
        View msline;

        View redBg;//红包背景颜色
        View textBg;//文字背景
    }
}
