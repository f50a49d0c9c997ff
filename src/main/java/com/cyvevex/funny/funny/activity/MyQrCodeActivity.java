/*
 * Shows the user's avatar, nickname and a QR code. The code is a server image when the ImagePath
 * extra is non-empty; otherwise it is a bitmap that createCode builds locally from the stored user
 * id.
 */
package com.cyvevex.funny.funny.activity;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.cyvevex.funny.funny.R;
import com.cyvevex.funny.funny.utils.ImageRequestUtils;
import com.cyvevex.funny.funny.utils.SPUtils;

/**
 * 我的二维码：extra ImagePath 是服务器给的二维码图片；没有时按本机用户id生成，
 * 内容是 {"uid":"…"}，与扫一扫解析的格式（QRCode）一致
 */
public class MyQrCodeActivity extends BaseActivity {

    /**
     * Width and height in pixels of the generated code; 480 × 480 gives a pixel array of 230,400
     * entries.
     */
    private final int QR_SIZE = 480;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String imagePath = getIntent().getStringExtra("ImagePath");

        View mView = View.inflate(this, R.layout.activity_my_qr_code, null);
        setMainView(mView);
        setMiddleTitle("我的二维码");
        setShowBack(true);
        ImageRequestUtils.showMdpiImage(this, (ImageView) mView.findViewById(R.id.qr_user_icon), SPUtils.getUserHeaderImg(this));
        ((TextView) mView.findViewById(R.id.qr_user_name)).setText(SPUtils.getNickName(this));
        ImageView ivCode = (ImageView) mView.findViewById(R.id.qr_code_img);
        if (!TextUtils.isEmpty(imagePath)) {
            ImageRequestUtils.showFullImage(this, ivCode, imagePath);
        } else {
            // The JSON text is assembled by hand. If createCode fails it returns null, and the
            // ImageView then shows no image.
            ivCode.setImageBitmap(createCode("{\"uid\":\"" + SPUtils.getUserId(this) + "\"}"));
        }
    }

    /**
     * Encodes content into a square BitMatrix of QR_SIZE, then maps each module to a black or
     * white ARGB pixel in row-major order.
     */
    private Bitmap createCode(String content) {
        try {
            BitMatrix matrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, QR_SIZE, QR_SIZE);
            int[] pixels = new int[QR_SIZE * QR_SIZE];
            for (int y = 0; y < QR_SIZE; y++) {
                for (int x = 0; x < QR_SIZE; x++) {
                    // The index is row times width plus column; for example x=3, y=2 lands at
                    // 2*480+3 = 963. BitMatrix.get takes the column first.
                    pixels[y * QR_SIZE + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
                }
            }
            return Bitmap.createBitmap(pixels, QR_SIZE, QR_SIZE, Bitmap.Config.ARGB_8888);
        } catch (WriterException e) {
            // An encoding failure gives null rather than a partial image.
            return null;
        }
    }
}
