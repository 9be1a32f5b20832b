package com.telletra.dki.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import com.telletra.dki.R;
import com.telletra.dki.components.CustomTextView;
import com.telletra.dki.components.SignatureView;

import java.io.ByteArrayOutputStream;

public class SignatureActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = SignatureActivity.class.getSimpleName();
    SignatureView sv_ss;
    CustomTextView tv_done, tv_clear;
    String test;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_signature);
    }

    @Override
    public void initComponents() {
        tv_done = findViewById(R.id.tv_done);
        tv_clear = findViewById(R.id.tv_clear);
        sv_ss = findViewById(R.id.sv_ss);


    }

    @Override
    public void setListener() {
        tv_done.setOnClickListener(this);
        tv_clear.setOnClickListener(this);
    }


    @SuppressLint("NonConstantResourceId")
    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.tv_clear:
                sv_ss.clear();
                break;
            case R.id.tv_done:
                SignatureFormDone();
                break;
        }
    }

    // Returns the drawn signature as PNG bytes to the calling activity
    private void SignatureFormDone() {
        Log.e(TAG,"SignatureFormDone called");
        // If nothing has been drawn, no result is set and the activity stays open.
        if(sv_ss.isDrawn()){
            Log.e(TAG,"Signature is drawn");
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            Bitmap bm =  getBitmapFromView(sv_ss);
            // PNG is lossless, so the quality argument of 100 has no effect on the output.
            bm.compress(Bitmap.CompressFormat.PNG, 100, bytes);
            byte[] byteArraySign = bytes.toByteArray();
            if(byteArraySign.length > 0){
                Log.e(TAG,"Signature byte array length is > 0");
            }
            Intent intent = new Intent();
            // The caller must read the PNG bytes under this exact extra key.
            intent.putExtra("signature_byte_array", byteArraySign);
            setResult(RESULT_OK, intent);
            finish();
        }
        else {
            Log.e(TAG,"Signature is not drawn");
        }


    }


    /**
     * The view must already be laid out. A zero width or height makes Bitmap.createBitmap throw.
     */
    public Bitmap getBitmapFromView(View view) {
        //Define a bitmap with the same size as the view
        Bitmap returnedBitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        //Bind a canvas to it
        Canvas canvas = new Canvas(returnedBitmap);
        //Get the view's background
        Drawable bgDrawable = view.getBackground();
        // The background is drawn first and the view on top of it. When there is no background,
        // white is painted so the exported PNG is not transparent.
        if (bgDrawable != null) {
            //has background drawable, then draw it on the canvas
            bgDrawable.draw(canvas);
        } else {
            //does not have background drawable, then draw white background on the canvas
            canvas.drawColor(Color.WHITE);
        }
        // draw the view on the canvas
        view.draw(canvas);
        //return the bitmap
        return returnedBitmap;
    }

    @Override
    public void prepareViews() {}
}
