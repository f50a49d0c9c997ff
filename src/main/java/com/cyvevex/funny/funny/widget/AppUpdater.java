/*
 * Checks a remote endpoint for a newer app version, asks the user through UpdaterDialog, downloads
 * the package to external storage and launches the system installer. checkUpdate drives the full
 * path: request the version info, parse it with GsonUtils, decide on need_update, show the dialog,
 * download with xUtils, then call installApk. getNeedUpdater calls the same endpoint but only
 * saves the result through SPUtils for later use. The silence flag is shared by all callbacks and
 * turns off toasts, but the update dialog still appears when silent.
 */
package com.cyvevex.funny.funny.widget;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.support.v4.content.FileProvider;
import android.util.Log;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.cyvevex.funny.funny.model.AppUpdate;
import com.cyvevex.funny.funny.model.RequestUpdate;
import com.cyvevex.funny.funny.utils.GsonUtils;
import com.cyvevex.funny.funny.utils.RequestUtils;
import com.cyvevex.funny.funny.utils.SPUtils;

import java.io.File;

//升级 先查询是否需要更新 检查更新 下载  安装
public class AppUpdater {
    private final String TAG = AppUpdater.class.getSimpleName();
    private Context mContext;
    private HttpHandler<File> mHttpHandler;
    /**
     * Set by checkUpdate and read later by the asynchronous callbacks; until checkUpdate runs it
     * stays false, so a failure in getNeedUpdater still shows a toast.
     */
    private boolean mSilence; //静默 不需要有消息

    public AppUpdater(Context context) {
        mContext = context;
    }

    public void checkUpdate(boolean silence) {
        // Stored before the request starts, because the callbacks read it when the response
        // arrives.
        mSilence = silence;
        getLatestVersion();
        if (!mSilence) {
        }
    }


    /**
     * Status 1 continues to getLatestVersionSuccess. Any other status shows the server's info
     * text. An unparsable response or a network failure shows a generic failure hint. All of these
     * hints are suppressed when silent.
     */
    private void getLatestVersion() {
        new RequestUtils(mContext, TAG, "https://update.example/m/i/versionCheck", Request.Method.GET, null, new RequestUtils.RequestCallback() {
            @Override
            public void success(String result) {
                RequestUpdate data = GsonUtils.getResult(result, RequestUpdate.class);
                if (data != null) {
                    if (data.getStatus() == 1) {
                        getLatestVersionSuccess(data.getData());
                    } else {
                        if (!mSilence) {
                            showHint(data.getInfo());
                        }
                    }
                } else {
                    if (!mSilence) {
                        showHint("网络异常，检测失败");
                    }
                }
            }

            @Override
            public void fail(VolleyError error) {
                if (!mSilence) {
                    showHint("网络异常，检测失败");
                }
            }
        });
    }

    //获取是否需要更新并保存
    public void getNeedUpdater() {
        // Saves true only when the status is 1 and need_update is the string "1". Any other
        // status, or a response that fails to parse, saves false. A network failure leaves the
        // saved value unchanged.
        new RequestUtils(mContext, TAG, "https://update.example/m/i/versionCheck", Request.Method.GET, null, new RequestUtils.RequestCallback() {
            @Override
            public void success(String result) {
                RequestUpdate data = GsonUtils.getResult(result, RequestUpdate.class);
                if (data != null) {
                    if (data.getStatus() == 1) {
                        // Written as "1".equals(...) so that a null need_update counts as no
                        // update instead of throwing.
                        if ("1".equals(data.getData().getNeed_update())) {
                            SPUtils.setNeedUpdater(true, mContext);
                        } else {
                            SPUtils.setNeedUpdater(false, mContext);
                        }
                    } else{
                        SPUtils.setNeedUpdater(false, mContext);
                    }
                } else {
                    SPUtils.setNeedUpdater(false, mContext);
                }
            }

            @Override
            public void fail(VolleyError error) {
                if (!mSilence) {
                    showHint("网络异常，检测失败");
                }
            }
        });
    }

    /**
     * Shows the download dialog whenever need_update is "1", even in silent mode; otherwise it
     * reports "up to date" only when not silent.
     */
    private void getLatestVersionSuccess(AppUpdate updaterResult) {
        if ("1".equals(updaterResult.getNeed_update())) {
            showNewVersionDialog(updaterResult.getNews_content(), updaterResult.getNews_url());
        } else {
            if (!mSilence) {
                showHint("当前已是最新版本");
            }
        }
    }

    /**
     * Cancels queued Volley requests tagged with this object and any running download; the handler
     * stays null until a download has started.
     */
    public void cancelChekUpdate() {
        Log.e(TAG, "cancelCheckUpdate");
        FunApplication.mRequestQueue.cancelAll(this);
        if (mHttpHandler != null) {
            mHttpHandler.cancel();
        }
    }

    private void showNewVersionDialog(String verInfo, final String loadPath) {
        UpdaterDialog mUpdaterDialog = new UpdaterDialog(mContext, verInfo);
        mUpdaterDialog.showDialog(new UpdaterDialog.UpDialogCallBack() {
            @Override
            public void download() {
                downloadPackage(loadPath);
            }
        });
    }

    private void downloadPackage(String loadPath) {
        // Uses a fixed target path on external storage and deletes any existing file first, so
        // each download writes a fresh copy.
        String fileName = Environment.getExternalStorageDirectory().getPath() + "/funny/apk/funny.apk";
        File uFile = new File(fileName);
        if (uFile.exists()) {
            uFile.delete();
        }
        HttpUtils mHttpUtils = new HttpUtils();
        // Keeps the handler so cancelChekUpdate can stop the transfer. A successful download is
        // installed at once; on failure the error message is toasted unless silent.
        mHttpHandler = mHttpUtils.download(loadPath, fileName, true, true, new RequestCallBack<File>() {
            @Override
            public void onSuccess(ResponseInfo<File> responseInfo) {
                installApk(responseInfo.result);
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                if (!mSilence) {
                    Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onLoading(long total, long current, boolean isUploading) {
                super.onLoading(total, current, isUploading);
            }
        });
    }

    private void showHint(String info) {
        // Silence is checked here as well, so callers can call this without checking first.
        if (!mSilence) {
            Toast.makeText(mContext, info, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * From Android N on, the file is shared through a FileProvider content URI with read
     * permission granted to the installer, and earlier versions pass a plain file URI and start a
     * new task. The authority string must match a FileProvider declared in the manifest, and the
     * file's folder must be in that provider's paths, or getUriForFile throws.
     */
    public void installApk(File file) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            Uri contentUri = FileProvider.getUriForFile(mContext, "com.cyvevex.funny.funny.fileProvider", file);
            intent.setDataAndType(contentUri, "application/vnd.android.package-archive");
        } else {
            intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        mContext.startActivity(intent);
    }
}
