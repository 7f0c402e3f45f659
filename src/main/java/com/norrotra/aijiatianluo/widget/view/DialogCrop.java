/*
 * Shows a bottom dialog offering a gallery pick, a camera shot or cancel, and starts the chosen
 * activity from the hosting activity so that results come back to its onActivityResult. The two
 * constructors wire the same three buttons differently. The CropParams one builds CropHelper
 * intents and picks request codes from the type flag, the SDK level or the calling activity's
 * name. The PicParams one opens ImagePicActivity for multi-selection, or asks for permissions
 * through Acp before starting the camera with a fresh file whose path it keeps in picParams.path.
 * Callers must call show() to display the dialog, and both action buttons dismiss it after
 * launching.
 */
package com.norrotra.aijiatianluo.widget.view;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norrotra.aijiatianluo.R;
import com.norrotra.aijiatianluo.common.AppConfig;
import com.norrotra.aijiatianluo.ui.photocropper.CropHelper;
import com.norrotra.aijiatianluo.ui.photocropper.CropParams;
import com.norrotra.aijiatianluo.ui.photocropper.PicParams;
import com.norrotra.aijiatianluo.ui.register.ModifyInfoActivityNew;
import com.norrotra.aijiatianluo.util.PictureUtil;
import com.norrotra.aijiatianluo.util.T;
import com.norrotra.aijiatianluo.widget.picpick.ImagePicActivity;
import com.mylhyl.acp.Acp;
import com.mylhyl.acp.AcpListener;
import com.mylhyl.acp.AcpOptions;

import java.io.File;
import java.util.List;

/**
 * 裁剪图片
 */
public class DialogCrop {
    /**
     * Hosting activity; every launch goes through it, so results return to that activity and not
     * to this class.
     */
    private Activity cxt;
    private Dialog dialog;
    /**
     * Request code for the camera launch in openCamera; on this result the host can read the photo
     * from picParams.path.
     */
    public static final int TAKE_PICTURE = 0x01;

    /**
     * A type of 1 selects the crop variant of the gallery intent (the true flag) and the crop
     * request codes; any other value gets the plain variant.
     */
    public DialogCrop(final Activity mActivity, final CropParams mCropParams, final int type) {
        cxt = mActivity;
        dialog = new Dialog(cxt,R.style.mask_dialog);
        final LinearLayout popView = (LinearLayout) LayoutInflater.from(cxt).inflate(R.layout.dialog_photo, null);

        // tv_left opens the gallery and tv_right the camera, as wired below.
        TextView local = (TextView) popView.findViewById(R.id.tv_left);
        TextView take = (TextView) popView.findViewById(R.id.tv_right);
        final TextView cancel = (TextView) popView.findViewById(R.id.tv_cancel);

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hide();
            }
        });

        //相册选择图片
        local.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //判断当前安卓版本号
                if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.KITKAT){
                    if(type==1){
                        cxt.startActivityForResult(CropHelper.buildCropFromGalleryIntent(mCropParams, true), CropHelper
                                .getGalleryCode_Crop());
                    }else{
                        cxt.startActivityForResult(CropHelper.buildCropFromGalleryIntent(mCropParams, false), CropHelper
                                .getGalleryCode());
                    }

                }else{
                    if(type==1){
                        cxt.startActivityForResult(CropHelper.buildCropFromGalleryIntent(mCropParams, true), 0x7F);
                    }else{
                        cxt.startActivityForResult(CropHelper.buildCropFromGalleryIntent(mCropParams, false), 0x84);
                    }

                }
                // Dismissed after launching so the dialog is already gone when the picker returns.
                dialog.dismiss();
            }
        });
        //照相获取图片
        take.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = CropHelper.buildCaptureIntent(mCropParams.uri);
                // getLocalClassName is relative to the app package and keeps subpackages, e.g.
                // "ui.register.ModifyInfoActivityNew"; split takes a regex, hence the escaped dot,
                // and the last piece is what gets compared with getSimpleName.
                String clname = cxt.getLocalClassName();
                //取当前Activity的简单类名
                if(clname.contains(".")){
                    String[] c = clname.split("\\.");
                    clname = c[c.length-1];
                }
                // ModifyInfoActivityNew receives its own capture request code; every other host
                // shares the other one.
                if(clname.equals(ModifyInfoActivityNew.class.getSimpleName())){
                    cxt.startActivityForResult(intent, 131);
                }else{
                    cxt.startActivityForResult(intent, 128);
                }
                dialog.dismiss();
            }
        });

        dialog.setContentView(popView, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT));
        dialog.setCanceledOnTouchOutside(true);
    }


    /**
     * maxcount is forwarded untouched as the "maxcount" extra, and picParams is filled in later by
     * openCamera.
     */
    public DialogCrop(final Activity mActivity, final  PicParams picParams, final int maxcount) {
        cxt = mActivity;
        dialog = new Dialog(cxt,R.style.mask_dialog);
        final LinearLayout popView = (LinearLayout) LayoutInflater.from(cxt).inflate(R.layout.dialog_photo, null);

        TextView local = (TextView) popView.findViewById(R.id.tv_left);
        TextView take = (TextView) popView.findViewById(R.id.tv_right);
        final TextView cancel = (TextView) popView.findViewById(R.id.tv_cancel);

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hide();
            }
        });

        //相册选择图片
        local.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(cxt,ImagePicActivity.class);
                // The static from field is set to the host's class just before launching, so the
                // most recent launch decides its value.
                ImagePicActivity.from = cxt.getClass();
                intent.putExtra("maxcount",maxcount);
                // Started without a request code, so no result comes back here through
                // onActivityResult.
                cxt.startActivity(intent);
                dialog.dismiss();
            }
        });
        //照相获取图片
        take.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openCamera(picParams);
                dialog.dismiss();
            }
        });

        dialog.setContentView(popView, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT));
        dialog.setCanceledOnTouchOutside(true);
    }

    /**
     * Requests camera and both storage permissions together; the camera starts only in onGranted,
     * and a denial of any of them only shows a message.
     */
    private void openCamera(final PicParams picParams) {
        Acp.getInstance(cxt).request(new AcpOptions.Builder().setPermissions(
                Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE)
               .build(),
                new AcpListener() {
                    @Override
                    public void onGranted() {
                        Intent openCameraIntent = new Intent(
                                MediaStore.ACTION_IMAGE_CAPTURE);
                        openCameraIntent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
                        File fileDir = PictureUtil.getCameraDir();
                        if (!fileDir.exists()) {
                            fileDir.mkdirs();
                        }
                        // The name is the current millisecond count, so for a value of 1700 the
                        // file is 1700.jpg inside the camera directory.
                        File file = new File(fileDir, System.currentTimeMillis() + ".jpg" );

                        // The path is saved before launching because the capture activity writes
                        // to EXTRA_OUTPUT; the host reads picParams.path when TAKE_PICTURE
                        // returns.
                        picParams.path = file.getPath();
                        Uri imageUri = Uri.fromFile(file);
                        openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
                        cxt.startActivityForResult(openCameraIntent, TAKE_PICTURE);
                    }
                    @Override
                    public void onDenied(List<String> permissions) {
                        T.showShort("权限被拒绝,请去\"设置\"里开启权限");
                    }
                });

    }



    /**
     * Window attributes are applied after dialog.show(); with BOTTOM gravity, y = 20 lifts the
     * dialog from the bottom edge, and the width is the configured screen width minus 40.
     */
    public void show(){
        dialog.show();
        dialog.getWindow().setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        lp.y = 20;
        lp.width = AppConfig.getInstance().getAndroid_Width() - 40;
        dialog.getWindow().setAttributes(lp);
    }

    public void hide(){
        dialog.dismiss();
    }


}
