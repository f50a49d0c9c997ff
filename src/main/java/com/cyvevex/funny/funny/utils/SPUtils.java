/*
 * Keeps the app's login data, user profile strings, toggles, cached sizes and per-item counters in
 * one private SharedPreferences file named "funny", each value under its own fixed key. Every
 * setter opens that file, writes one key through an editor and calls commit(), which writes to
 * disk before returning; every getter returns a fixed default when the key is absent. Some keys
 * are built by appending a caller-supplied suffix, so one method pair serves many entries. One
 * object is stored as Base64 text of its Java serialization. The class holds no state of its own;
 * a getter and setter agree only because they use the same literal key string.
 */
package com.cyvevex.funny.funny.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.cyvevex.funny.funny.model.BumInfo;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.StreamCorruptedException;

import org.apache.commons.codec.binary.Base64;

/**
 * SharedPreferences 设置字符串
 */

public class SPUtils {

    /**
     * Returns false when "LoginStatus" was never written, so a fresh install reads as logged out.
     */
    public static boolean getLoginStatus(Context context) {
        SharedPreferences sp = context.getSharedPreferences("funny", Context.MODE_PRIVATE);
        return sp.getBoolean("LoginStatus", false);
    }

    /**
     * commit() writes synchronously and returns whether the write succeeded; that result is
     * ignored here, as in every setter below.
     */
    public static void setLoginStatus(boolean loginStatus, Context context) {
        SharedPreferences sp = context.getSharedPreferences("funny", Context.MODE_PRIVATE);
        SharedPreferences.Editor et = sp.edit();
        et.putBoolean("LoginStatus", loginStatus);
        et.commit();
    }

    /**
     * Yields "" rather than null when nothing is stored, so callers should test for an empty
     * string.
     */
    public static String getUserNo(Context context) {
        SharedPreferences sp = context.getSharedPreferences("funny", Context.MODE_PRIVATE);
        return sp.getString("UserNo", "");
    }

    /**
     * Pairs with getUserNo only through the literal "UserNo"; changing the key in just one of them
     * would make the getter return "" forever.
     */
    public static void setUserNO(String UserNo, Context context) {
        SharedPreferences sp = context.getSharedPreferences("funny", Context.MODE_PRIVATE);
        SharedPreferences.Editor et = sp.edit();
        et.putString("UserNo", UserNo);
        et.commit();
    }

    /**
     * Returns "" when no password has been saved.
     */
    public static String getUserPw(Context context) {
        SharedPreferences sp = context.getSharedPreferences("funny", Context.MODE_PRIVATE);
        return sp.getString("UserPw", "");
    }

    /**
     * Stores the string exactly as passed, with no transformation, in the private "funny" file.
     */
    public static void setUserPw(String password, Context context) {
        SharedPreferences sp = context.getSharedPreferences("funny", Context.MODE_PRIVATE);
        SharedPreferences.Editor et = sp.edit();
        et.putString("UserPw", password);
        et.commit();
    }

    /**
     * Reads the same "NickName" key that getUserNickName reads, so the two getters always return
     * the same value.
     */
    public static String getNickName(Context context) {
        SharedPreferences sp = context.getSharedPreferences("funny", Context.MODE_PRIVATE);
        return sp.getString("NickName", "");
    }

    /**
     * Writes the same "NickName" key as setUserNickName; whichever setter runs last decides what
     * both getters return.
     */
    public static void setNickName(String nickName, Context context) {
        SharedPreferences sp = context.getSharedPreferences("funny", Context.MODE_PRIVATE);
        SharedPreferences.Editor et = sp.edit();
        et.putString("NickName", nickName);
        et.commit();
    }

    /**
     * Duplicate reader of "NickName"; see getNickName.
     */
    public static String getUserNickName(Context context) {
        SharedPreferences sp = context.getSharedPreferences("funny", Context.MODE_PRIVATE);
        String data = sp.getString("NickName", "");
        return data;
    }

    /**
     * Duplicate writer of "NickName"; see setNickName.
     */
    public static void setUserNickName(String nickName, Context context) {
        SharedPreferences sp = context.getSharedPreferences("funny", Context.MODE_PRIVATE);
        SharedPreferences.Editor et = sp.edit();
        et.putString("NickName", nickName);
        et.commit();
    }

    /**
     * Returns "" when no header image string has been stored.
     */
    public static String getUserHeaderImg(Context context) {
        SharedPreferences sp = context.getSharedPreferences("funny", Context.MODE_PRIVATE);
        String data = sp.getString("HeaderImg", "");
        return data;
    }

    public static void setUserHeaderImg(String headerimg, Context context) {
        SharedPreferences sp = context.getSharedPreferences("funny", Context.MODE_PRIVATE);
        SharedPreferences.Editor et = sp.edit();
        et.putString("HeaderImg", headerimg);
        et.commit();
    }

    /**
     * Returns "" when no token has been stored.
     */
    public static String getToken(Context context) {
        SharedPreferences sp = context.getSharedPreferences("funny", Context.MODE_PRIVATE);
        String data = sp.getString("Token", "");
        return data;
    }

    /**
     * Despite the parameter name uid, the value goes under "Token", not under the "uid" key used
     * by setUserId.
     */
    public static void setToken(String uid, Context context) {
        SharedPreferences sp = context.getSharedPreferences("funny", Context.MODE_PRIVATE);
        SharedPreferences.Editor et = sp.edit();
        et.putString("Token", uid);
        et.commit();
    }

    /**
     * Reads the "uid" key, which is separate from "Token".
     */
    public static String getUserId(Context context) {
        SharedPreferences sp = context.getSharedPreferences("funny", Context.MODE_PRIVATE);
        String data = sp.getString("uid", "");
        return data;
    }

    public static void setUserId(String uid, Context context) {
        SharedPreferences sp = context.getSharedPreferences("funny", Context.MODE_PRIVATE);
        SharedPreferences.Editor et = sp.edit();
        et.putString("uid", uid);
        et.commit();
    }

    /**
     * Returns "" when no path has been saved under "AuthImgPath".
     */
    public static String getAuthImgPath(Context context) {
        SharedPreferences sp = context.getSharedPreferences("funny", Context.MODE_PRIVATE);
        String data = sp.getString("AuthImgPath", "");
        return data;
    }

    public static void setAuthImgPath(String path, Context context) {
        SharedPreferences sp = context.getSharedPreferences("funny", Context.MODE_PRIVATE);
        SharedPreferences.Editor et = sp.edit();
        et.putString("AuthImgPath", path);
        et.commit();
    }

    /**
     * Returns "" when no name has been saved under "AuthName".
     */
    public static String getAuthName(Context context) {
        SharedPreferences sp = context.getSharedPreferences("funny", Context.MODE_PRIVATE);
        String data = sp.getString("AuthName", "");
        return data;
    }

    public static void setAuthName(String name, Context context) {
        SharedPreferences sp = context.getSharedPreferences("funny", Context.MODE_PRIVATE);
        SharedPreferences.Editor et = sp.edit();
        et.putString("AuthName", name);
        et.commit();
    }

    /**
     * Returns 0 when no index has been saved.
     */
    public static int getSubIndex(Context context) {
        SharedPreferences sp = context.getSharedPreferences("funny", Context.MODE_PRIVATE);
        int data = sp.getInt("subindex", 0);
        return data;
    }

    public static void setSubIndex(int index, Context context) {
        SharedPreferences sp = context.getSharedPreferences("funny", Context.MODE_PRIVATE);
        SharedPreferences.Editor et = sp.edit();
        et.putInt("subindex", index);
        et.commit();
    }

    /**
     * Defaults to false until setCancelSub writes the flag.
     */
    public static boolean isCancelSub(Context contexts) {
        SharedPreferences sp = contexts.getSharedPreferences("funny", Context.MODE_PRIVATE);
        return sp.getBoolean("cancelSub", false);
    }

    public static void setCancelSub(boolean isCancel, Context contexts) {
        SharedPreferences sp = contexts.getSharedPreferences("funny", Context.MODE_PRIVATE);
        SharedPreferences.Editor et = sp.edit();
        et.putBoolean("cancelSub", isCancel);
        et.commit();
    }


    /**
     * Defaults to true, unlike isHaveVoice, so this toggle reads as on until it is explicitly
     * saved as false.
     */
    public static boolean isHaveShake(Context contexts) {
        SharedPreferences sp = contexts.getSharedPreferences("funny", Context.MODE_PRIVATE);
        return sp.getBoolean("isHaveShake", true);
    }

    public static void setHaveShake(boolean isShake, Context contexts) {
        SharedPreferences sp = contexts.getSharedPreferences("funny", Context.MODE_PRIVATE);
        SharedPreferences.Editor et = sp.edit();
        et.putBoolean("isHaveShake", isShake);
        et.commit();
    }

    /**
     * Defaults to false, so this toggle reads as off until it is saved as true.
     */
    public static boolean isHaveVoice(Context contexts) {
        SharedPreferences sp = contexts.getSharedPreferences("funny", Context.MODE_PRIVATE);
        return sp.getBoolean("isHaveVoice", false);
    }

    public static void setHaveVoice(boolean isVoice, Context contexts) {
        SharedPreferences sp = contexts.getSharedPreferences("funny", Context.MODE_PRIVATE);
        SharedPreferences.Editor et = sp.edit();
        et.putBoolean("isHaveVoice", isVoice);
        et.commit();
    }

    /**
     * Defaults to true, like isHaveShake.
     */
    public static boolean isHavePush(Context contexts) {
        SharedPreferences sp = contexts.getSharedPreferences("funny", Context.MODE_PRIVATE);
        return sp.getBoolean("isHavePush", true);
    }

    public static void setHavePush(boolean isPush, Context contexts) {
        SharedPreferences sp = contexts.getSharedPreferences("funny", Context.MODE_PRIVATE);
        SharedPreferences.Editor et = sp.edit();
        et.putBoolean("isHavePush", isPush);
        et.commit();
    }

    /**
     * Defaults to false when unset.
     */
    public static boolean isHaveNightNo(Context contexts) {
        SharedPreferences sp = contexts.getSharedPreferences("funny", Context.MODE_PRIVATE);
        return sp.getBoolean("isHaveNightNo", false);
    }

    public static void setHaveNightNo(boolean isNightNo, Context contexts) {
        SharedPreferences sp = contexts.getSharedPreferences("funny", Context.MODE_PRIVATE);
        SharedPreferences.Editor et = sp.edit();
        et.putBoolean("isHaveNightNo", isNightNo);
        et.commit();
    }

    /**
     * Kept as a string; returns "" when unset.
     */
    public static String getOnlineStatus(Context context) {
        SharedPreferences sp = context.getSharedPreferences("funny", Context.MODE_PRIVATE);
        String data = sp.getString("OnlineStatus", "");
        return data;
    }

    public static void setOnlineStatus(String onlineStatus, Context context) {
        SharedPreferences sp = context.getSharedPreferences("funny", Context.MODE_PRIVATE);
        SharedPreferences.Editor et = sp.edit();
        et.putString("OnlineStatus", onlineStatus);
        et.commit();
    }

    /**
     * Defaults to true, so the setting reads as enabled until it is explicitly turned off.
     */
    public static boolean isAcceptStranger(Context context) {
        SharedPreferences sp = context.getSharedPreferences("funny", Context.MODE_PRIVATE);
        return sp.getBoolean("AcceptStranger", true);
    }

    public static void setAcceptStranger(boolean acceaptStranger, Context context) {
        SharedPreferences sp = context.getSharedPreferences("funny", Context.MODE_PRIVATE);
        SharedPreferences.Editor et = sp.edit();
        et.putBoolean("AcceptStranger", acceaptStranger);
        et.commit();
    }

    /**
     * Returns "" when no style has been saved.
     */
    public static String getDyLookStyle(Context context) {
        SharedPreferences sp = context.getSharedPreferences("funny", Context.MODE_PRIVATE);
        String data = sp.getString("DyLookStyle", "");
        return data;
    }

    public static void setDyLookStyle(String mDylookStyle, Context context) {
        SharedPreferences sp = context.getSharedPreferences("funny", Context.MODE_PRIVATE);
        SharedPreferences.Editor et = sp.edit();
        et.putString("DyLookStyle", mDylookStyle);
        et.commit();
    }

    /**
     * The key is spelled "AlbumLoolStyle"; the setter uses the same spelling, and both must change
     * together.
     */
    public static String getAlbumLoolStyle(Context context) {
        SharedPreferences sp = context.getSharedPreferences("funny", Context.MODE_PRIVATE);
        String data = sp.getString("AlbumLoolStyle", "");
        return data;
    }

    public static void setAlbumLoolStyle(String mAlbumLoolStyle, Context context) {
        SharedPreferences sp = context.getSharedPreferences("funny", Context.MODE_PRIVATE);
        SharedPreferences.Editor et = sp.edit();
        et.putString("AlbumLoolStyle", mAlbumLoolStyle);
        et.commit();
    }

    /**
     * Stored as text, so a caller converting it to a number must handle the "" default, which
     * Integer or Double parsing rejects with NumberFormatException.
     */
    public static String getSmileExchangeRate(Context context) {
        SharedPreferences sp = context.getSharedPreferences("funny", Context.MODE_PRIVATE);
        String data = sp.getString("SmileExchangeRate", "");
        return data;
    }

    public static void setSmileExchangeRate(String smile, Context context) {
        SharedPreferences sp = context.getSharedPreferences("funny", Context.MODE_PRIVATE);
        SharedPreferences.Editor et = sp.edit();
        et.putString("SmileExchangeRate", smile);
        et.commit();
    }

    /**
     * Same as getSmileExchangeRate: a string, with "" when unset.
     */
    public static String getMoneyExchangeRate(Context context) {
        SharedPreferences sp = context.getSharedPreferences("funny", Context.MODE_PRIVATE);
        String data = sp.getString("MoneyExchangeRate", "");
        return data;
    }

    public static void setMoneyExchangeRate(String money, Context context) {
        SharedPreferences sp = context.getSharedPreferences("funny", Context.MODE_PRIVATE);
        SharedPreferences.Editor et = sp.edit();
        et.putString("MoneyExchangeRate", money);
        et.commit();
    }

    /**
     * Returns "" when no client id has been saved.
     */
    public static String getCLIENT_ID(Context context) {
        SharedPreferences sp = context.getSharedPreferences("funny", Context.MODE_PRIVATE);
        String data = sp.getString("CLIENT_ID", "");
        return data;
    }

    public static void setCLIENT_ID(String CLIENT_ID, Context context) {
        SharedPreferences sp = context.getSharedPreferences("funny", Context.MODE_PRIVATE);
        SharedPreferences.Editor et = sp.edit();
        et.putString("CLIENT_ID", CLIENT_ID);
        et.commit();
    }

    /**
     * Falls back to 800 until setSoftHight stores a value; the default is a literal here, not read
     * from anywhere else.
     */
    public static int getSoftHight(Context context) {
        SharedPreferences sp = context.getSharedPreferences("funny", Context.MODE_PRIVATE);
        int hight = sp.getInt("SoftHight", 800);
        return hight;
    }

    public static void setSoftHight(int SoftHight, Context context) {
        SharedPreferences sp = context.getSharedPreferences("funny", Context.MODE_PRIVATE);
        SharedPreferences.Editor et = sp.edit();
        et.putInt("SoftHight", SoftHight);
        et.commit();
    }

    /**
     * Returns "" when unset; the local variable's name does not reflect what it holds.
     */
    public static String getMoneyMobile(Context context) {
        SharedPreferences sp = context.getSharedPreferences("funny", Context.MODE_PRIVATE);
        String hight = sp.getString("MoneyMobile", "");
        return hight;
    }

    public static void setMoneyMobile(String MoneyMobile, Context context) {
        SharedPreferences sp = context.getSharedPreferences("funny", Context.MODE_PRIVATE);
        SharedPreferences.Editor et = sp.edit();
        et.putString("MoneyMobile", MoneyMobile);
        et.commit();
    }

    /**
     * Returns "" when no DbId has been saved.
     */
    public static String getDbId(Context context) {
        SharedPreferences sp = context.getSharedPreferences("funny", Context.MODE_PRIVATE);
        String hight = sp.getString("DbId", "");
        return hight;
    }

    public static void setDbId(String mDbId, Context context) {
        SharedPreferences sp = context.getSharedPreferences("funny", Context.MODE_PRIVATE);
        SharedPreferences.Editor et = sp.edit();
        et.putString("DbId", mDbId);
        et.commit();
    }

    /**
     * Defaults to false when unset.
     */
    public static boolean getNeedUpdater(Context context) {
        SharedPreferences sp = context.getSharedPreferences("funny", Context.MODE_PRIVATE);
        return sp.getBoolean("NeedUpdater", false);
    }

    public static void setNeedUpdater(boolean NeedUpdater, Context context) {
        SharedPreferences sp = context.getSharedPreferences("funny", Context.MODE_PRIVATE);
        SharedPreferences.Editor et = sp.edit();
        et.putBoolean("NeedUpdater", NeedUpdater);
        et.commit();
    }

    /**
     * Returns "" when no value has been saved under "AbPath".
     */
    public static String getAbPath(Context context) {
        SharedPreferences sp = context.getSharedPreferences("funny", Context.MODE_PRIVATE);
        return sp.getString("AbPath", "");
    }

    public static void setAbPath(String mAdpath, Context context) {
        SharedPreferences sp = context.getSharedPreferences("funny", Context.MODE_PRIVATE);
        SharedPreferences.Editor et = sp.edit();
        et.putString("AbPath", mAdpath);
        et.commit();
    }

    /**
     * Returns "" when no value has been saved under "AbUrl".
     */
    public static String getAbUrl(Context context) {
        SharedPreferences sp = context.getSharedPreferences("funny", Context.MODE_PRIVATE);
        return sp.getString("AbUrl", "");
    }

    public static void setAbUrl(String mAdpath, Context context) {
        SharedPreferences sp = context.getSharedPreferences("funny", Context.MODE_PRIVATE);
        SharedPreferences.Editor et = sp.edit();
        et.putString("AbUrl", mAdpath);
        et.commit();
    }

    /**
     * Serializes bumInfo with Java object serialization into memory, Base64-encodes the bytes and
     * stores the text under "oAuth_1"; getBumInfo reverses these steps. BumInfo and every object
     * it references must be Serializable, otherwise writeObject throws NotSerializableException,
     * which is an IOException.
     */
    public static void setBumInfo(BumInfo bumInfo, Context context) {
        SharedPreferences preferences = context.getSharedPreferences("funny", Context.MODE_PRIVATE);
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        ObjectOutputStream oos;
        try {
            oos = new ObjectOutputStream(baos);
            oos.writeObject(bumInfo);
            // Base64 output is ASCII only, so turning the bytes into a String with the platform
            // charset does not change them.
            String oAuth_Base64 = new String(Base64.encodeBase64(baos.toByteArray()));
            SharedPreferences.Editor editor = preferences.edit();
            editor.putString("oAuth_1", oAuth_Base64);
            // Runs only if serialization succeeded; on any IOException the catch below skips the
            // write and the previously stored value stays in place.
            editor.commit();
        } catch (IOException e) {
        }
    }

    /**
     * Reads "oAuth_1", Base64-decodes it and deserializes a BumInfo, returning null on any caught
     * failure. With nothing stored, the "" default decodes to an empty byte array; the
     * ObjectInputStream constructor then throws EOFException while reading the stream header, and
     * the IOException branch returns null.
     */
    public static BumInfo getBumInfo(Context context) {
        BumInfo mBumInfo = null;
        SharedPreferences sp = context.getSharedPreferences("funny", Context.MODE_PRIVATE);
        // The "" default is what makes the absent case reach the exception path described above
        // rather than a null String.
        String productBase64 = sp.getString("oAuth_1", "");
        byte[] base64 = Base64.decodeBase64(productBase64.getBytes());
        ByteArrayInputStream bais = new ByteArrayInputStream(base64);
        ObjectInputStream bis;
        try {
            bis = new ObjectInputStream(bais);
            try {
                // If setBumInfo was given null, the stream holds a null reference and this returns
                // null as well.
                mBumInfo = (BumInfo) bis.readObject();
            } catch (ClassNotFoundException e) {
                // Reached when the stored bytes name a class that cannot be loaded; mBumInfo stays
                // null.
                e.printStackTrace();
            }
        } catch (StreamCorruptedException e) {
            // Listed before IOException because it is a subclass; it covers bytes that decode but
            // do not start with a valid serialization header.
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Null means either nothing was stored or reading failed; callers cannot tell which.
        return mBumInfo;
    }


    /**
     * 状态存储
     */
    public static boolean getFirstRun(String type, Context context) {
        // The key is "FirstRun" plus type, for example type "Home" gives "FirstRunHome". The
        // default is true, so each type counts as a first run until setFirstRun saves false for
        // it. A null type is concatenated as the text "null".
        SharedPreferences sp = context.getSharedPreferences("funny", Context.MODE_PRIVATE);
        return sp.getBoolean("FirstRun" + type, true);
    }

    /**
     * Must be given the same type string that getFirstRun is given, or the flag lands under a
     * different key.
     */
    public static void setFirstRun(boolean firstfRun, String type, Context context) {
        SharedPreferences sp = context.getSharedPreferences("funny", Context.MODE_PRIVATE);
        SharedPreferences.Editor et = sp.edit();
        et.putBoolean("FirstRun" + type, firstfRun);
        et.commit();
    }

    /**
     * The per-id key is "UnReadAmount" plus id, so id "42" reads "UnReadAmount42". It returns 0
     * for an id never saved.
     */
    public static int getUnReadAmount(String id, Context context) {
        SharedPreferences sp = context.getSharedPreferences("funny", Context.MODE_PRIVATE);
        return sp.getInt("UnReadAmount" + id, 0);
    }

    /**
     * Stores the count given; it does not add to the existing count, so callers that increment
     * must read, add and write back.
     */
    public static void setUnReadAmount(String id, int unReadAmount, Context context) {
        SharedPreferences sp = context.getSharedPreferences("funny", Context.MODE_PRIVATE);
        SharedPreferences.Editor et = sp.edit();
        et.putInt("UnReadAmount" + id, unReadAmount);
        et.commit();
    }

    /**
     * The key is "ChannelTime" plus the position number, for example 3 gives "ChannelTime3". It
     * returns 0L when that position has no saved time.
     */
    public static long getChannelTime(int position, Context context) {
        SharedPreferences sp = context.getSharedPreferences("funny", Context.MODE_PRIVATE);
        return sp.getLong("ChannelTime" + position, 0);
    }

    /**
     * Uses putLong, so it pairs only with getLong in getChannelTime; reading the key as an int
     * would throw ClassCastException.
     */
    public static void setChannelTime(int position, long time, Context context) {
        SharedPreferences sp = context.getSharedPreferences("funny", Context.MODE_PRIVATE);
        SharedPreferences.Editor et = sp.edit();
        et.putLong("ChannelTime" + position, time);
        et.commit();
    }

    /**
     * The key is "ChannelPosition" plus position; it returns the value saved by setChannelPosition
     * for that position, or 0.
     */
    public static int getChannelPosition(int position, Context context) {
        SharedPreferences sp = context.getSharedPreferences("funny", Context.MODE_PRIVATE);
        return sp.getInt("ChannelPosition" + position, 0);
    }

    /**
     * position only selects the key; falsh is the value stored under it.
     */
    public static void setChannelPosition(int position, int falsh, Context context) {
        SharedPreferences sp = context.getSharedPreferences("funny", Context.MODE_PRIVATE);
        SharedPreferences.Editor et = sp.edit();
        et.putInt("ChannelPosition" + position, falsh);
        et.commit();
    }

    /**
     * One global int, unlike the per-position keys above; 0 when unset.
     */
    public static int getSaveChannel(Context context) {
        SharedPreferences sp = context.getSharedPreferences("funny", Context.MODE_PRIVATE);
        return sp.getInt("SaveChannel", 0);
    }

    public static void setSaveChannel(int position, Context context) {
        SharedPreferences sp = context.getSharedPreferences("funny", Context.MODE_PRIVATE);
        SharedPreferences.Editor et = sp.edit();
        et.putInt("SaveChannel", position);
        et.commit();

    }

    /**
     * Returns 0 when unset.
     */
    public static int getShowYYG(Context context) {
        SharedPreferences sp = context.getSharedPreferences("funny", Context.MODE_PRIVATE);
        return sp.getInt("ShowYYG", 0);
    }

    public static void setShowYYG(int showYYG, Context context) {
        SharedPreferences sp = context.getSharedPreferences("funny", Context.MODE_PRIVATE);
        SharedPreferences.Editor et = sp.edit();
        et.putInt("ShowYYG", showYYG);
        et.commit();
    }

    /**
     * Returns 0 when unset.
     */
    public static int getShowHB(Context context) {
        SharedPreferences sp = context.getSharedPreferences("funny", Context.MODE_PRIVATE);
        return sp.getInt("ShowHB", 0);
    }

    public static void setShowHB(int showHB, Context context) {
        SharedPreferences sp = context.getSharedPreferences("funny", Context.MODE_PRIVATE);
        SharedPreferences.Editor et = sp.edit();
        et.putInt("ShowHB", showHB);
        et.commit();
    }

    /**
     * Defaults to false; the matching setter is named setisAppraised.
     */
    public static boolean isAppraised(Context context) {
        SharedPreferences sp = context.getSharedPreferences("funny", Context.MODE_PRIVATE);
        return sp.getBoolean("isAppraised", false);
    }

    public static void setisAppraised(boolean isAppraised, Context context) {
        SharedPreferences sp = context.getSharedPreferences("funny", Context.MODE_PRIVATE);
        SharedPreferences.Editor et = sp.edit();
        et.putBoolean("isAppraised", isAppraised);
        et.commit();
    }

    /**
     * Returns 0 until setOpenCount is called.
     */
    public static int getOpenCount(Context context) {
        SharedPreferences sp = context.getSharedPreferences("funny", Context.MODE_PRIVATE);
        return sp.getInt("OpenCount", 0);

    }

    /**
     * Stores the total given; any counting happens in the caller, which reads with getOpenCount,
     * adds and writes the sum back.
     */
    public static void setOpenCount(int openCount, Context context) {
        SharedPreferences sp = context.getSharedPreferences("funny", Context.MODE_PRIVATE);
        SharedPreferences.Editor et = sp.edit();
        et.putInt("OpenCount", openCount);
        et.commit();
    }

    /**
     * Returns 0 when no height has been cached, so callers should treat 0 as not yet measured
     * rather than as a real size.
     */
    public static int getDetailHeight(Context context) {
        SharedPreferences sp = context.getSharedPreferences("funny", Context.MODE_PRIVATE);
        return sp.getInt("DetailHeight", 0);
    }

    public static void setDetailHeight(int height, Context context) {
        SharedPreferences sp = context.getSharedPreferences("funny", Context.MODE_PRIVATE);
        SharedPreferences.Editor et = sp.edit();
        et.putInt("DetailHeight", height);
        et.commit();
    }

    /**
     * Returns 0 when unset, like getDetailHeight.
     */
    public static int getDetailVideoWidth(Context context) {
        SharedPreferences sp = context.getSharedPreferences("funny", Context.MODE_PRIVATE);
        return sp.getInt("DetailVideoWidth", 0);
    }

    public static void setDetailVideoWidth(int DetailVideoWidth, Context context) {
        SharedPreferences sp = context.getSharedPreferences("funny", Context.MODE_PRIVATE);
        SharedPreferences.Editor et = sp.edit();
        et.putInt("DetailVideoWidth", DetailVideoWidth);
        et.commit();
    }

    /**
     * Returns 0 when unset.
     */
    public static int getDetailVideoHeight(Context context) {
        SharedPreferences sp = context.getSharedPreferences("funny", Context.MODE_PRIVATE);
        return sp.getInt("DetailVideoHeight", 0);
    }

    public static void setDetailVideoHeight(int DetailVideoHeight, Context context) {
        SharedPreferences sp = context.getSharedPreferences("funny", Context.MODE_PRIVATE);
        SharedPreferences.Editor et = sp.edit();
        et.putInt("DetailVideoHeight", DetailVideoHeight);
        et.commit();
    }

    /**
     * Returns 0 when unset.
     */
    public static int getVideoMaxHeight(Context context) {
        SharedPreferences sp = context.getSharedPreferences("funny", Context.MODE_PRIVATE);
        return sp.getInt("VideoMaxHeight", 0);

    }

    public static void setVideoMaxHeight(int maxHeight, Context context) {
        SharedPreferences sp = context.getSharedPreferences("funny", Context.MODE_PRIVATE);
        SharedPreferences.Editor et = sp.edit();
        et.putInt("VideoMaxHeight", maxHeight);
        et.commit();
    }

    /**
     * A string flag; the matching setter calls its parameter path. Returns "" when unset.
     */
    public static String getShowSXB(Context context) {
        SharedPreferences sp = context.getSharedPreferences("funny", Context.MODE_PRIVATE);
        return sp.getString("ShowSXB", "");
    }

    public static void setShowSXB(String path, Context context) {
        SharedPreferences sp = context.getSharedPreferences("funny", Context.MODE_PRIVATE);
        SharedPreferences.Editor et = sp.edit();
        et.putString("ShowSXB", path);
        et.commit();
    }

    /**
     * Returns "" when no SN has been saved.
     */
    public static String getSN(Context context) {
        SharedPreferences sp = context.getSharedPreferences("funny", Context.MODE_PRIVATE);
        return sp.getString("SN", "");
    }

    public static void setSN(String sn, Context context) {
        SharedPreferences sp = context.getSharedPreferences("funny", Context.MODE_PRIVATE);
        SharedPreferences.Editor et = sp.edit();
        et.putString("SN", sn);
        et.commit();
    }

    /**
     * Returns 0 when unset.
     */
    public static int getWXPAYBACK(Context context) {
        SharedPreferences sp = context.getSharedPreferences("funny", Context.MODE_PRIVATE);
        return sp.getInt("WXPAYBACK", 0);
    }

    public static void setWXPAYBACK(int pay, Context context) {
        SharedPreferences sp = context.getSharedPreferences("funny", Context.MODE_PRIVATE);
        SharedPreferences.Editor et = sp.edit();
        et.putInt("WXPAYBACK", pay);
        et.commit();
    }

    /**
     * Defaults to 10, unlike getWXPAYBACK, which defaults to 0; callers comparing against a value
     * must account for this default.
     */
    public static int getWXPAYERROR(Context context) {
        SharedPreferences sp = context.getSharedPreferences("funny", Context.MODE_PRIVATE);
        return sp.getInt("WXPAYERROR", 10);

    }

    public static void setWXPAYERROR(int pay, Context context) {
        SharedPreferences sp = context.getSharedPreferences("funny", Context.MODE_PRIVATE);
        SharedPreferences.Editor et = sp.edit();
        et.putInt("WXPAYERROR", pay);
        et.commit();
    }

    /**
     * Kept as a string; returns "" when unset.
     */
    public static String getPoint(Context context) {
        SharedPreferences sp = context.getSharedPreferences("funny", Context.MODE_PRIVATE);
        return sp.getString("Point", "");

    }

    public static void setPoint(String point, Context context) {
        SharedPreferences sp = context.getSharedPreferences("funny", Context.MODE_PRIVATE);
        SharedPreferences.Editor et = sp.edit();
        et.putString("Point", point);
        et.commit();
    }

    /**
     * Kept as a string; returns "" when unset.
     */
    public static String getMoneyYuE(Context context) {
        SharedPreferences sp = context.getSharedPreferences("funny", Context.MODE_PRIVATE);
        return sp.getString("MoneyYuE", "");

    }

    public static void setMoneyYuE(String moneyYuE, Context context) {
        SharedPreferences sp = context.getSharedPreferences("funny", Context.MODE_PRIVATE);
        SharedPreferences.Editor et = sp.edit();
        et.putString("MoneyYuE", moneyYuE);
        et.commit();
    }

    /**
     * Defaults to false when unset.
     */
    public static boolean isUpload(Context context) {
        SharedPreferences sp = context.getSharedPreferences("funny", Context.MODE_PRIVATE);
        return sp.getBoolean("isUpload", false);
    }

    public static void setUpload(boolean isUpload, Context context) {
        SharedPreferences sp = context.getSharedPreferences("funny", Context.MODE_PRIVATE);
        SharedPreferences.Editor et = sp.edit();
        et.putBoolean("isUpload", isUpload);
        et.commit();

    }

    /**
     * Defaults to false when unset.
     */
    public static boolean isHasBanner(Context context) {
        SharedPreferences sp = context.getSharedPreferences("funny", Context.MODE_PRIVATE);
        return sp.getBoolean("isHasBanner", false);
    }

    public static void setHasBanner(boolean isHasBanner, Context context) {
        SharedPreferences sp = context.getSharedPreferences("funny", Context.MODE_PRIVATE);
        SharedPreferences.Editor et = sp.edit();
        et.putBoolean("isHasBanner", isHasBanner);
        et.commit();

    }

    /**
     * Defaults to false, so there is no new info until setMeNewInfo(true) is called.
     */
    public static boolean getMeNewInfo(Context context) {
        SharedPreferences sp = context.getSharedPreferences("funny", Context.MODE_PRIVATE);
        return sp.getBoolean("MeNewInfo", false);
    }

    public static void setMeNewInfo(boolean hasNew, Context context) {
        SharedPreferences sp = context.getSharedPreferences("funny", Context.MODE_PRIVATE);
        SharedPreferences.Editor et = sp.edit();
        et.putBoolean("MeNewInfo", hasNew);
        et.commit();
    }

    /**
     * The per-item key is "DyInput" plus dyId, so each dyId keeps its own saved text; an unknown
     * dyId yields "".
     */
    public static String getDyInput(String dyId, Context context) {
        SharedPreferences sp = context.getSharedPreferences("funny", Context.MODE_PRIVATE);
        return sp.getString("DyInput" + dyId, "");
    }

    /**
     * Saving "" leaves the key present but makes it indistinguishable from an unsaved entry when
     * read through getDyInput.
     */
    public static void setDyInput(String dyId, String hint, Context context) {
        SharedPreferences sp = context.getSharedPreferences("funny", Context.MODE_PRIVATE);
        SharedPreferences.Editor et = sp.edit();
        et.putString("DyInput" + dyId, hint);
        et.commit();
    }
}
