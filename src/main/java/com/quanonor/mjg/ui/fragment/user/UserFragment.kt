/*
 * Shows a profile image in ivIcon and lets the user replace it through a bottom popup that offers
 * camera capture, a gallery pick or cancel. Both picking routes open PictureSelector for one
 * image, cropped 1:1 with a circular dimmed layer and compressed, and both use request code 188.
 * onActivityResult reads the picked media back, stores it in selectList and shows the compressed
 * file in ivIcon. selectList is shared state: it keeps the last result and is passed back to the
 * gallery picker as already-selected media. RxBus tags link outside events to the view: "hide"
 * hides the icon and "picture" loads a file path into it.
 */
package com.quanonor.mjg.ui.fragment.user

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.os.Environment
import android.util.Log
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import android.widget.TextView

import com.blankj.utilcode.util.PermissionUtils
import com.bumptech.glide.Glide
import com.hwangjr.rxbus.RxBus
import com.hwangjr.rxbus.annotation.Subscribe
import com.hwangjr.rxbus.annotation.Tag
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.entity.LocalMedia
import com.quanonor.mjg.R
import com.quanonor.mjg.base.BaseFragment
import com.quanonor.mjg.utils.ToastUtils

import kotlinx.android.synthetic.main.fragment_user.*

import java.io.File
import java.util.ArrayList

class UserFragment : BaseFragment() {

    override var mLayoutResId = R.layout.fragment_user

    /**
     * Starts empty and is replaced on each RESULT_OK for a handled request code. The gallery
     * picker receives it through selectionMedia, so the previous pick shows as selected.
     */
    private var selectList: List<LocalMedia> = ArrayList()

    override fun doInitOnCreate() {
        // The first image shown always comes from this fixed file in the app's external cache
        // folder.
        var path = "/storage/emulated/0/Android/data/com.quanonor.mjg/cache/1540274521647.jpg"

        Glide.with(this).load(File(path)).into(ivIcon);

        ivIcon.setOnClickListener {

            showPopupWindow();

            // Posts true on the "hide" tag right after the popup opens. onIvIconHide listens on
            // that tag and sets ivIcon to GONE when the value is true.
            RxBus.get().post("hide", true );

        }

    }

    /**
     * Each call builds a new PopupWindow with new listeners, and no field keeps it, so every tap
     * on ivIcon creates a fresh window.
     */
    @SuppressLint("ResourceType")
    fun showPopupWindow() {
        var window = PopupWindow(_mActivity);

        var itmeView = layoutInflater.inflate(R.layout.item_popupwindows, null)

        window.width = ViewGroup.LayoutParams.MATCH_PARENT
        window.height = ViewGroup.LayoutParams.WRAP_CONTENT
        // Focusable, so the popup takes key input while it is shown.
        window.isFocusable = true

        window.contentView = itmeView


        val stvCamera = itmeView.findViewById<TextView>(R.id.stvCamera)
        val stvGallery = itmeView.findViewById<TextView>(R.id.stvGallery)
        val stvCancel = itmeView.findViewById<TextView>(R.id.stvCancel)

        stvCamera.text = "Camera"
        stvCamera.setTextColor(Color.DKGRAY)
        stvGallery.text = "Gallery"
        stvGallery.setTextColor(Color.DKGRAY)
        stvCancel.text = "Cancel"
        stvCancel.setTextColor(Color.DKGRAY)

        stvCamera.setOnClickListener {
            // If the permission is already granted, doCamera runs directly. Otherwise the request
            // runs: on grant it opens the camera, and on denial it shows a toast. Unlike gallery
            // and cancel, this button does not dismiss the popup.
            if (!PermissionUtils.isGranted(Manifest.permission_group.CAMERA)) {
                PermissionUtils.permission(Manifest.permission_group.CAMERA)
                        .rationale(object :
                                PermissionUtils.OnRationaleListener {
                            override fun rationale(shouldRequest: PermissionUtils.OnRationaleListener.ShouldRequest) {
                                // Continues the request at once, without first showing the user
                                // any explanation.
                                shouldRequest.again(true)
                            }
                        })
                        .callback(object : PermissionUtils.SimpleCallback {

                            override fun onGranted() {
                                doCamera()
                            }

                            override fun onDenied() {
                                ToastUtils.showShort(this@UserFragment.getString(R.string.toast_xiangjiquanxian))
                            }

                        }).request()
            }else{
                doCamera()
            }
        }

        stvGallery.setOnClickListener {
            // The popup is dismissed before the picker opens, so it is gone when the user comes
            // back.
            window.dismiss();

            // Opens a single-image gallery picker that can also take a photo. Its result comes
            // back in onActivityResult under request code 188.
            PictureSelector.create(_mActivity)
                    .openGallery(PictureMimeType.ofImage())//全部.PictureMimeType.ofAll()、图片.ofImage()、视频.ofVideo()、音频.ofAudio()
                    .theme(R.style.picture_default_style)//主题样式设置 具体参考 values/styles
                    .maxSelectNum(1)// 最大图片选择数量
                    .minSelectNum(1)// 最小选择数量
                    .selectionMode(PictureConfig.SINGLE)// 单选 or 多选
                    .previewImage(true)// 是否可预览图片
                    .previewVideo(false)// 是否可预览视频
                    .enablePreviewAudio(false) // 是否可播放音频
                    .isCamera(true)// 是否显示拍照按钮
                    .enableCrop(true)// 是否裁剪
                    .compress(true)// 是否压缩
                    .glideOverride(200, 200)// int glide 加载宽高，越小图片列表越流畅，但会影响列表图片浏览的清晰度
                    .previewEggs(true)
                    .withAspectRatio(1, 1)// 裁剪比例 如16:9 3:2 3:4 1:1 可自定义
                    .hideBottomControls(true)// 是否显示uCrop工具栏，默认不显示
                    .isGif(false)// 是否显示gif图片
                    .freeStyleCropEnabled(true)// 裁剪框是否可拖拽
                    .circleDimmedLayer(true)// 是否圆形裁剪
                    .showCropFrame(false)// 是否显示裁剪矩形边框 圆形裁剪时建议设为false
                    .showCropGrid(false)// 是否显示裁剪矩形网格 圆形裁剪时建议设为false
                    .openClickSound(false)// 是否开启点击声音
                    .selectionMedia(selectList)
                    .forResult(188);
        }

        stvCancel.setOnClickListener {
            window.dismiss();
        }

        // Anchors the full-width popup to the bottom of mRootView with no offset.
        window.showAtLocation(mRootView, Gravity.BOTTOM, 0, 0)

    }

    /**
     * Opens camera capture directly with the same crop and compress settings and the same request
     * code 188, so onActivityResult handles both routes in one branch. It differs from the gallery
     * options only in video preview, previewEggs and the minimum compress size.
     */
    internal fun doCamera(){
        PictureSelector.create(_mActivity)
                .openCamera(PictureMimeType.ofImage())//全部.PictureMimeType.ofAll()、图片.ofImage()、视频.ofVideo()、音频.ofAudio()
                .theme(R.style.picture_default_style)//主题样式设置 具体参考 values/styles
                .maxSelectNum(1)// 最大图片选择数量
                .minSelectNum(1)// 最小选择数量
                .selectionMode(PictureConfig.SINGLE)// 单选 or 多选
                .previewImage(true)// 是否可预览图片
                .previewVideo(true)// 是否可预览视频
                .enablePreviewAudio(false) // 是否可播放音频
                .isCamera(true)// 是否显示拍照按钮
                .enableCrop(true)// 是否裁剪
                .compress(true)// 是否压缩
                .glideOverride(200, 200)// int glide 加载宽高，越小图片列表越流畅，但会影响列表图片浏览的清晰度
                .withAspectRatio(1, 1)// 裁剪比例 如16:9 3:2 3:4 1:1 可自定义
                .hideBottomControls(true)// 是否显示uCrop工具栏，默认不显示
                .isGif(false)// 是否显示gif图片
                .freeStyleCropEnabled(true)// 裁剪框是否可拖拽
                .circleDimmedLayer(true)// 是否圆形裁剪
                .showCropFrame(false)// 是否显示裁剪矩形边框 圆形裁剪时建议设为false
                .showCropGrid(false)// 是否显示裁剪矩形网格 圆形裁剪时建议设为false
                .openClickSound(false)// 是否开启点击声音
                .previewEggs(false)
                .minimumCompressSize(100)// 小于100kb的图片不压缩
                .forResult(188);

    }


    /**
     * Builds "Luban/image/" under external storage, with a trailing slash, and creates the
     * folders. The result of mkdirs is ignored, so a folder that already exists is fine.
     */
    private fun getPath(): String {
        val path = Environment.getExternalStorageDirectory().toString() + "/Luban/image/"
        val file = File(path)
        file.mkdirs()
        return path
    }


    @Subscribe(tags = [Tag("hide")])
    fun onIvIconHide( hide: Boolean ) {

        if (hide){

            ivIcon.visibility = View.GONE
        }
    }

    /**
     * Loads whatever file path is posted on the "picture" tag into ivIcon, replacing the image
     * shown.
     */
    @Subscribe(tags = [Tag("picture")])
    fun onPictureChoose( path: String ) {

        Glide.with(this).load(File(path)).into(ivIcon);

    }


    override fun onFragmentResult(requestCode: Int, resultCode: Int, data: Bundle?) {
        super.onFragmentResult(requestCode, resultCode, data)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Only RESULT_OK results are handled. A cancelled pick leaves selectList and the icon
        // unchanged.
        if (resultCode == Activity.RESULT_OK)
            when (requestCode) {
                // Each item in the result is set on ivIcon in turn, so when there are several
                // items the last one stays visible. Single selection normally returns just one.
                PictureConfig.CHOOSE_REQUEST -> {
                    // 图片选择结果回调
                    selectList = PictureSelector.obtainMultipleResult(data);
                    // 例如 LocalMedia 里面返回三种path
                    // 1.media.getPath(); 为原图path
                    // 2.media.getCutPath();为裁剪后path，需判断media.isCut();是否为true
                    // 3.media.getCompressPath();为压缩后path，需判断media.isCompressed();是否为true
                    // 如果裁剪并压缩了，已取压缩路径为准，因为是先裁剪后压缩的
                    for (media in selectList) {
                        Log.i("图片-----》", media.compressPath)
                        // setImageURI replaces any image Glide loaded earlier.
                        ivIcon.setImageURI(Uri.parse(media.compressPath))
                    }
                }


                // Request code 2 is handled exactly like the CHOOSE_REQUEST branch.
                2 -> {
                    // 图片选择结果回调
                    selectList = PictureSelector.obtainMultipleResult(data);
                    for (media in selectList) {
                        Log.i("图片-----》", media.compressPath)
                        ivIcon.setImageURI(Uri.parse(media.compressPath))
                    }
                }


            }
    }


}
