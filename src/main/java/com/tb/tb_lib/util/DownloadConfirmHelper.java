/*
 * Holds a single static listener instance that answers each confirm request through the given
 * callback. It answers either at once or after the user responds to an AlertDialog. The callback
 * is null-checked before each use.
 */
package com.tb.tb_lib.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Process;
import android.util.Log;

import com.qq.e.comm.compliance.DownloadConfirmCallBack;
import com.qq.e.comm.compliance.DownloadConfirmListener;
import com.tb.mob.bean.TbTag;

/**
 * Asks the user before the GDT SDK downloads an app: 下载 confirms, 取消 (or dismissing the dialog)
 * cancels.
 */
public class DownloadConfirmHelper {
    public static final DownloadConfirmListener confirmListener = new DownloadConfirmListener() {
        @Override
        public void onDownloadConfirm(Activity activity, int scenes, String infoUrl, final DownloadConfirmCallBack callBack) {
            Log.d(TbTag.QbManagerHolder_p, "___" + Process.myPid() + "___DownloadConfirmHelper_onDownloadConfirm_scenes=" + scenes);
            // With no Activity, or one that is finishing, no dialog can be shown, so the request
            // is cancelled at once.
            if (activity == null || activity.isFinishing()) {
                if (callBack != null) callBack.onCancel();
                return;
            }
            new AlertDialog.Builder(activity)
                    .setTitle("下载提示")
                    .setMessage("确认下载该应用？")
                    .setPositiveButton("下载", (dialog, which) -> {
                        // Only the positive button reports onConfirm; every other way out of the
                        // dialog ends in onCancel.
                        if (callBack != null) callBack.onConfirm();
                    })
                    .setNegativeButton("取消", (dialog, which) -> dialog.cancel())
                    .setOnCancelListener(dialog -> {
                        if (callBack != null) callBack.onCancel();
                    })
                    .show();
        }
    };
}
