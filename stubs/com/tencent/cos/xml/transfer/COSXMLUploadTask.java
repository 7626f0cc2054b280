// Stand-in for the Tencent COS SDK (not served here): uploads are local file copies.
package com.tencent.cos.xml.transfer;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.tencent.cos.xml.CosXmlService;
import com.tencent.cos.xml.exception.CosXmlClientException;
import com.tencent.cos.xml.listener.CosXmlProgressListener;
import com.tencent.cos.xml.listener.CosXmlResultListener;
import com.tencent.cos.xml.model.CosXmlRequest;
import com.tencent.cos.xml.model.CosXmlResult;
import com.tencent.qcloud.core.auth.QCloudLifecycleCredentials;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

public class COSXMLUploadTask {
    private final CosXmlRequest request = new CosXmlRequest();
    private CosXmlProgressListener progressListener;
    private CosXmlResultListener resultListener;
    private TransferStateListener stateListener;

    public static class COSXMLUploadTaskResult extends CosXmlResult {
    }

    COSXMLUploadTask(CosXmlService service, String bucket, String cosPath, String srcPath) {
        new Handler(Looper.getMainLooper()).post(() -> upload(service, bucket, cosPath, srcPath));
    }

    public void setCosXmlProgressListener(CosXmlProgressListener listener) {
        progressListener = listener;
    }

    public void setCosXmlResultListener(CosXmlResultListener listener) {
        resultListener = listener;
    }

    public void setTransferStateListener(TransferStateListener listener) {
        stateListener = listener;
    }

    private void upload(CosXmlService service, String bucket, String cosPath, String srcPath) {
        File dest;
        try {
            QCloudLifecycleCredentials c = service.credentialProvider.getCredentials();
            if (c == null || TextUtils.isEmpty(c.secretId) || TextUtils.isEmpty(c.secretKey) || TextUtils.isEmpty(c.token)
                    || c.expiredTime <= System.currentTimeMillis() / 1000) {
                throw new CosXmlClientException("empty or expired credentials");
            }
            if (srcPath == null || !new File(srcPath).isFile()) {
                throw new CosXmlClientException("source file not found: " + srcPath);
            }
            dest = new File(service.context.getFilesDir(), "cos/" + bucket + "/" + cosPath);
            dest.getParentFile().mkdirs();
            Files.copy(new File(srcPath).toPath(), dest.toPath(), StandardCopyOption.REPLACE_EXISTING);
        } catch (Exception e) {
            setState(TransferState.FAILED);
            if (resultListener != null) {
                // serviceException is always null in this stub, while the SDK passes server-side
                // failures there.
                resultListener.onFail(request, e instanceof CosXmlClientException
                        ? (CosXmlClientException) e : new CosXmlClientException(e.toString()), null);
            }
            return;
        }
        // Unlike the SDK, this stub reports no IN_PROGRESS state and no partial progress: one
        // full-length progress call, then COMPLETED or FAILED.
        if (progressListener != null) {
            progressListener.onProgress(dest.length(), dest.length());
        }
        setState(TransferState.COMPLETED);
        COSXMLUploadTaskResult result = new COSXMLUploadTaskResult();
        // Only the URL's shape follows the SDK; nothing exists at it, since the file was only
        // copied locally.
        result.accessUrl = "https://" + bucket + ".cos." + service.config.region + ".myqcloud.com/" + cosPath;
        if (resultListener != null) {
            resultListener.onSuccess(request, result);
        }
    }

    private void setState(TransferState state) {
        if (stateListener != null) {
            stateListener.onStateChanged(state);
        }
    }
}
