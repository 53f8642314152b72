/*
 * Edits a sticker laid over a photo. onCreate loads the base photo into img_sticker with Glide
 * and, when a sticker path is given, loads the sticker with Universal Image Loader and adds it to
 * the StickerView. There it can be moved, zoomed, recoloured with the swatches and faded with the
 * seek bar. drawableSticker is the state these paths share: it stays null until the asynchronous
 * sticker load completes, so the swatch handler and the seek bar both check it. Saving, from the
 * save button or the save-changes dialog, captures layout_main_frame to a bitmap and stores it
 * through AppUtils; only once the direct-ad callback fires is the path broadcast locally as
 * ACTION_DASH and the activity finished.
 */
package com.pelvavex.photosuit;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.android.stickerview.StickerView;
import com.bumptech.glide.Glide;
import com.nostra13.universalimageloader.core.assist.FailReason;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.pelvavex.photosuit.sticker.Sticker;
import com.pelvavex.photosuit.sticker.StickerDrawable;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.pelvavex.photosuit.utils.AppLog;
import com.pelvavex.photosuit.utils.AppUtils;

import java.io.File;

public class StickerEditActivity extends LocalBaseActivity implements View.OnClickListener, SeekBar.OnSeekBarChangeListener {

    /**
     * Swatch colours as strings for Color.parseColor, assigned in onCreate. The same string paints
     * swatch cN and recolours the sticker when cN is tapped, so changing one value keeps the
     * swatch and the result matching.
     */
    String cs1;
    String cs10;
    String cs11;
    String cs2;
    String cs3;
    String cs4;
    String cs5;
    String cs6;
    String cs7;
    String cs8;
    String cs9;
    /**
     * Swatch views c1..c11 each show a solid GradientDrawable of the matching cs colour. Each cN_r
     * view is a marker shown only for the last tapped swatch; is_seletedvisibility hides them all
     * first.
     */
    ImageView c1;
    ImageView c10;
    ImageView c10_r;
    ImageView c11;
    ImageView c11_r;
    ImageView c1_r;
    ImageView c2;
    ImageView c2_r;
    ImageView c3;
    ImageView c3_r;
    ImageView c4;
    ImageView c4_r;
    ImageView c5;
    ImageView c5_r;
    ImageView c6;
    ImageView c6_r;
    ImageView c7;
    ImageView c7_r;
    ImageView c8;
    ImageView c8_r;
    ImageView c9;
    ImageView c9_r;
    LinearLayout ll_color_row_1;
    /**
     * Starts true, so back normally opens the save-changes dialog. It turns false only when the
     * sticker is deleted, which makes onBackPressed finish straight away.
     */
    private boolean isEditChange = true;
    private SeekBar seekbar_adjust;

    /**
     * Container of the seek bar. It is toggled with INVISIBLE rather than GONE, so hiding it
     * during a gesture keeps its space and the surrounding layout is not re-measured.
     */
    private LinearLayout frm_seekbar_hue;
    /**
     * Reacts to StickerView callbacks. Clicking the sticker or finishing a zoom hides the seek
     * bar, and finishing a drag shows it again. Deleting the sticker leaves the screen without the
     * dialog.
     */
    StickerView.OnStickerOperationListener mStickerView = new StickerView.OnStickerOperationListener() {
        public void onStickerAdded(Sticker sticker) {
        }

        public void onStickerClicked(Sticker sticker) {

            frm_seekbar_hue.setVisibility(View.INVISIBLE);
        }

        public void onStickerDeleted(Sticker sticker) {
            isEditChange = false;
            // isEditChange has to be cleared before this call; otherwise onBackPressed would open
            // the save dialog for a sticker that is no longer there.
            onBackPressed();
        }

        public void onStickerDragFinished(Sticker sticker) {
            frm_seekbar_hue.setVisibility(View.VISIBLE);
        }

        public void onStickerTouchedDown(Sticker sticker) {
        }

        public void onStickerZoomFinished(Sticker sticker) {

            frm_seekbar_hue.setVisibility(View.INVISIBLE);
        }

        public void onStickerFlipped(Sticker sticker) {
        }

        public void onStickerDoubleTapped(Sticker sticker) {
        }

        @Override
        public void onStickerEditClick(Sticker sticker) {

        }
    };
    Bitmap sticker_bitmap;
    /**
     * The sticker currently on the StickerView. It is set only in initBitmapofStiker, so it is
     * null until the sticker image has loaded. Recolouring and alpha changes mutate it in place,
     * and replace then redraws it.
     */
    StickerDrawable drawableSticker;
    ImageView img_save_sticker;
    /**
     * Root of the editing area. captureView renders it, base photo and sticker together, into the
     * bitmap that is saved.
     */
    private ConstraintLayout layout_main_frame;
    LinearLayout ll_img_save_sticker;
    File sdCardDirectory;
    ImageView img_default;
    ImageView img_default_r;
    /**
     * Colour for the default swatch. "#00000000" is the eight-digit ARGB form with an alpha of 00,
     * so it is fully transparent, whereas parseColor treats the six-digit cs values as opaque.
     */
    String color;
    String flag;
    String flagsave;
    private ImageView img_sticker;
    String stiker_path;
    ImageLoader imageLoader;
    private String image_path;

    private StickerView stickerView;



    /**
     * Builds a full-screen, title-less dialog on a transparent window. All setup sits inside the
     * window null check, so without a window nothing is shown. Close only dismisses and keeps
     * editing open, save stores and broadcasts the image, and exit leaves without saving.
     */
    public void ShowSaveChangesDialog() {
        final Dialog dialogspinner = new Dialog(AppUtils.getDialogContext(getActivity()));
        dialogspinner.requestWindowFeature(Window.FEATURE_NO_TITLE);
        if (dialogspinner.getWindow() != null) {
            dialogspinner.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            dialogspinner.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
            View view = getLayoutInflater().inflate(R.layout.dialog_save_change_2, null);
            TextView tvTitleText = (TextView) view.findViewById(R.id.tvTitleText);
            tvTitleText.setTypeface(AppUtils.getTypeface(getActivity()));
            final ImageView ivClose = (ImageView) view.findViewById(R.id.iv_close_dialog);
            final TextView txtSave = (TextView) view.findViewById(R.id.txt_save);
            final TextView txtExit = (TextView) view.findViewById(R.id.txt_exit);
            dialogspinner.setContentView(view);
            dialogspinner.show();
            ivClose.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    dialogspinner.dismiss();
                }
            });
            txtSave.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    dialogspinner.dismiss();
                    AppLog.log(TAG, "onClick: --- 1");
                    // Progress shown here is cleared only in the ad callback, so it covers both
                    // the save and the wait for the ad.
                    setProgress(true);
                    // The sticker view is locked before the capture and stays locked, since the
                    // activity finishes once the ad callback runs.
                    stickerView.setLocked(true);
                    AppLog.log(TAG, "onClick: ---2");
                    processAd();
                    rotateAd();
                    AppLog.log(TAG, "onClick: ---3 ");
                    AppLog.log(TAG, "onClick: ----------** txt_save ");

                    // The capture holds the frame as drawn at this moment. The third argument is
                    // the current size of imageArray, for example "3" when it holds three paths.
                    Bitmap bitmap = AppUtils.captureView(layout_main_frame);
                    String imagePath = AppUtils.saveBitmap(getActivity(),bitmap,String.valueOf(imageArray.size()));

                    // Broadcast the saved sticker image path.
                    Intent intent = new Intent();
                    intent.setAction("ACTION_DASH");
                    Bundle extras = new Bundle();
                    extras.putString("sticker_path", imagePath);
                    AppLog.log(TAG, "onAdsDismissed: sendBoadcast----");
                    intent.putExtras(extras);
                    // The broadcast and finish wait for the ad callback, so receivers get the path
                    // only once the ad flow is over. The intent is built beforehand and captured
                    // by the callback.
                    processDirectAd(getActivity(), new OnAdsListner() {
                        @Override
                        public void onAdsDismissed() {
                            setProgress(false);
                            AppLog.log(TAG, "onAdsDismissed: inside:: dismissed..");
                            LocalBroadcastManager.getInstance(StickerEditActivity.this).sendBroadcast(intent);
                            finish();

                        }
                    });

                }
            });
            // Exit stores nothing and sends no broadcast, but it still runs the ad hooks and the
            // direct ad before finishing.
            txtExit.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    processAd();
                    rotateAd();
                    dialogspinner.dismiss();
                    processDirectAd(getActivity(), new OnAdsListner() {
                        @Override
                        public void onAdsDismissed() {
                            setProgress(false);
                            finish();

                        }
                    });
                }
            });
        }
    }

    /**
     * Wraps a loaded bitmap as a StickerDrawable and adds it to the view. A null bitmap is
     * ignored, and any exception is only logged. Each call adds one more sticker, and
     * drawableSticker then refers to the newest.
     */
    public void initBitmapofStiker(Bitmap sticketBitmap) {
        if (sticketBitmap != null) {
            try {
                BitmapDrawable bitmapDrawable = new BitmapDrawable(getResources(), sticketBitmap);
                stickerView.setVisibility(View.VISIBLE);
                drawableSticker = new StickerDrawable(bitmapDrawable);
                // Starting alpha of 140; the seek bar overwrites it with its progress on the first
                // change.
                drawableSticker.setAlpha(140);
                stickerView.addSticker(drawableSticker);
                stickerView.invalidate();

            } catch (Exception e) {
                AppLog.logException(e);
            }

        }
    }

    /**
     * Hides every selection marker so that the caller can then show exactly one.
     */
    public void is_seletedvisibility() {
        img_default_r.setVisibility(View.GONE);
        c1_r.setVisibility(View.GONE);
        c2_r.setVisibility(View.GONE);
        c3_r.setVisibility(View.GONE);
        c4_r.setVisibility(View.GONE);
        c5_r.setVisibility(View.GONE);
        c6_r.setVisibility(View.GONE);
        c7_r.setVisibility(View.GONE);
        c8_r.setVisibility(View.GONE);
        c9_r.setVisibility(View.GONE);
        c10_r.setVisibility(View.GONE);
        c11_r.setVisibility(View.GONE);
    }

    /**
     * The ad hooks run on every back press, before the choice between the dialog and finishing.
     */
    public void onBackPressed() {
        processAd();
        rotateAd();
        if (isEditChange) {
            ShowSaveChangesDialog();
        } else {
            getActivity().finish();
        }
    }

    /**
     * Handles the swatch taps and the save button. Each click first resets the Common_Counter
     * preference to 0 and updates the counter. Errors there are only logged, so a failing
     * preference never blocks the click. The ad hooks then run.
     */
    public void onClick(View view) {

        try {
            AppUtils.setIntPref(getActivity(), "Common_Counter", 0);
            AppUtils.updateCounter(getActivity());
        } catch (Exception e) {
            AppLog.logException(e);
        }

        processAd();
        rotateAd();

        // The swatches recolour the sticker, so they do nothing until it has loaded.
        if (drawableSticker == null && view.getId() != R.id.ll_img_save_sticker) {
            return;
        }
        switch (view.getId()) {
            // Each swatch case recolours the same drawable, replaces it in the view so it redraws,
            // then moves the marker to that swatch. The return ends the case, so nothing falls
            // through. For c1, "#2C4A49" is parsed and applied.
            case R.id.c1:
                drawableSticker.setColor(Color.parseColor(this.cs1));
                stickerView.replace(drawableSticker);
                stickerView.invalidate();
                is_seletedvisibility();
                c1_r.setVisibility(View.VISIBLE);
                return;
            case R.id.c10:
                drawableSticker.setColor(Color.parseColor(this.cs10));
                stickerView.replace(drawableSticker);
                stickerView.invalidate();
                is_seletedvisibility();
                c10_r.setVisibility(View.VISIBLE);
                return;
            case R.id.c11:
                drawableSticker.setColor(Color.parseColor(this.cs11));
                stickerView.replace(drawableSticker);
                stickerView.invalidate();
                is_seletedvisibility();
                c11_r.setVisibility(View.VISIBLE);
                return;
            case R.id.c2:
                drawableSticker.setColor(Color.parseColor(this.cs2));
                stickerView.replace(drawableSticker);
                stickerView.invalidate();
                is_seletedvisibility();
                c2_r.setVisibility(View.VISIBLE);
                return;
            case R.id.c3:
                drawableSticker.setColor(Color.parseColor(this.cs3));
                stickerView.replace(drawableSticker);
                stickerView.invalidate();
                is_seletedvisibility();
                c3_r.setVisibility(View.VISIBLE);
                return;
            case R.id.c4:
                drawableSticker.setColor(Color.parseColor(this.cs4));
                stickerView.replace(drawableSticker);
                stickerView.invalidate();
                is_seletedvisibility();
                c4_r.setVisibility(View.VISIBLE);
                return;
            case R.id.c5:
                drawableSticker.setColor(Color.parseColor(this.cs5));
                stickerView.replace(drawableSticker);
                stickerView.invalidate();
                is_seletedvisibility();
                c5_r.setVisibility(View.VISIBLE);
                return;
            case R.id.c6:
                drawableSticker.setColor(Color.parseColor(this.cs6));
                stickerView.replace(drawableSticker);
                stickerView.invalidate();
                is_seletedvisibility();
                c6_r.setVisibility(View.VISIBLE);
                return;
            case R.id.c7:
                drawableSticker.setColor(Color.parseColor(this.cs7));
                stickerView.replace(drawableSticker);
                stickerView.invalidate();
                is_seletedvisibility();
                c7_r.setVisibility(View.VISIBLE);
                return;
            case R.id.c8:
                drawableSticker.setColor(Color.parseColor(this.cs8));
                stickerView.replace(drawableSticker);
                stickerView.invalidate();
                is_seletedvisibility();
                c8_r.setVisibility(View.VISIBLE);
                return;
            case R.id.c9:
                drawableSticker.setColor(Color.parseColor(this.cs9));
                stickerView.replace(drawableSticker);
                stickerView.invalidate();
                is_seletedvisibility();
                c9_r.setVisibility(View.VISIBLE);
                return;

            // The default swatch applies the transparent value held in color and marks
            // img_default_r, the marker onCreate shows at start.
            case R.id.img_default:
                drawableSticker.setColor(Color.parseColor(this.color));
                stickerView.replace(drawableSticker);
                stickerView.invalidate();
                is_seletedvisibility();
                img_default_r.setVisibility(View.VISIBLE);

                return;

            // The null guard exempts this id, so saving also works before the sticker loads and
            // then captures the frame without one. The flow matches the dialog's save button,
            // minus the dismiss.
            case R.id.ll_img_save_sticker:
                // Broadcast the saved sticker image path.

                flagsave = "1";
                setProgress(true);
                stickerView.setLocked(true);
                Bitmap bitmap = AppUtils.captureView(layout_main_frame);
                String imagePath = AppUtils.saveBitmap(getActivity(),bitmap,String.valueOf(imageArray.size()));
                AppLog.log(TAG, "onClick: imagepath: " + imagePath);
                AppLog.log(TAG, "onClick: -------1");
                    Intent intent = new Intent();
                    intent.setAction("ACTION_DASH");
                    Bundle extras = new Bundle();
                    extras.putString("sticker_path", imagePath);
                    intent.putExtras(extras);
                    AppLog.log(TAG, "onClick: ------2");
                    processDirectAd(getActivity(), new OnAdsListner() {
                        @Override
                        public void onAdsDismissed() {
                            AppLog.log(TAG, "onAdsDismissed: ---******* ");
                            setProgress(false);
                            LocalBroadcastManager.getInstance(StickerEditActivity.this).sendBroadcast(intent);
                            finish();

                        }
                    });

                return;
        }
    }

    /**
     * Expects the launching intent to carry extras, since getExtras() is dereferenced directly.
     * The photo and sticker loads are started first and complete asynchronously, by which time the
     * views and colours set further down are in place.
     */
    @SuppressLint("ClickableViewAccessibility")
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sticker_edit);
        if (savedInstanceState != null) {
            AppLog.log(TAG, "onCreate: imageArray: " + imageArray.size());
        }

        imageLoader = ImageLoader.getInstance();
        img_sticker = (ImageView) findViewById(R.id.img_sticker);

        Intent intent = getIntent();
        AppLog.log(TAG, "onCreate: ----- imagearray size:111 "+imageArray.size());
        AppLog.log(TAG, "onCreate: ----- imagearray size: "+imageArray.size());
        // Base photo source, in order: the image_path extra, else the last path in imageArray,
        // else selectedImagepath.
        if (intent.getExtras().containsKey("image_path")) {
            image_path = intent.getExtras().getString("image_path");
        } else {
            AppLog.log(TAG, "onCreate: imagearray size: "+imageArray.size()+" "+ selectedImagepath);
            if (imageArray.size() > 0)
                image_path = imageArray.get(imageArray.size()-1);
            else image_path = selectedImagepath;
        }
        setProgress(true);

        if (image_path.startsWith("file://")) {
            image_path = image_path.replace("file://", "");
        }
        Log.e(TAG, "image_path_000" + image_path);

            // skipMemoryCache makes each open decode again instead of reusing an in-memory copy.
            // The CustomTarget receives the bitmap and puts it on img_sticker.
            Glide.with(StickerEditActivity.this).asBitmap().load(new File(image_path)).diskCacheStrategy(DiskCacheStrategy.AUTOMATIC).skipMemoryCache(true).into(new CustomTarget<Bitmap>() {
                @Override
                public void onLoadCleared(Drawable placeholder) {

                }
                @Override
                public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                    img_sticker.setImageBitmap(resource);
                    // Progress is hidden one second after the photo is set, not at once.
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            setProgress(false);
                        }
                    }, 1000);
                }
            });

        frm_seekbar_hue = (LinearLayout) findViewById(R.id.frm_seekbar_hue);
        stickerView = (StickerView) findViewById(R.id.sticker_view);
        // Unlocked so the sticker responds to touch; both save paths lock it again before
        // capturing.
        stickerView.setLocked(false);
        stickerView.setConstrained(false);
        stickerView.configDefaultIcons();
        stickerView.setOnStickerOperationListener(mStickerView);
        stickerView.setOnTouchListener(hideAllViewTouch);

        if (intent.getExtras().containsKey("sticker_path")) {
            stiker_path = intent.getStringExtra("sticker_path");
            AppLog.log(TAG, "stiker_path: "+stiker_path);
            if (!stiker_path.startsWith("file://")){
                stiker_path = "file://"+stiker_path;
            }
            AppLog.log(TAG, "stiker_path: "+stiker_path);

           imageLoader.loadImage(stiker_path, new ImageLoadingListener() {
               @Override
               public void onLoadingStarted(String imageUri, View view) {

               }

               @Override
               public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

               }

               @Override
               public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                   // Only this callback creates the sticker, so a failed or cancelled load leaves
                   // the editor without one.
                   sticker_bitmap = loadedImage;
                   initBitmapofStiker(loadedImage);
               }

               @Override
               public void onLoadingCancelled(String imageUri, View view) {

               }
           });
        }
        seekbar_adjust = (SeekBar) findViewById(R.id.seekbar_adjust);
        seekbar_adjust.setOnSeekBarChangeListener(this);

        this.flag = "0";
        this.flagsave = "0";
        this.sdCardDirectory = Environment.getExternalStorageDirectory();
        this.color = "#00000000";
        this.cs1 = "#2C4A49";
        this.cs2 = "#4B2A2E";
        this.cs3 = "#4B2A41";
        this.cs4 = "#402B4A";
        this.cs5 = "#2B2B4B";
        this.cs6 = "#000000";
        this.cs7 = "#2B3B4A";
        this.cs8 = "#2C444A";
        this.cs9 = "#2B4A42";
        this.cs10 = "#493C2A";
        this.cs11 = "#470000";


        img_save_sticker = (ImageView) findViewById(R.id.img_save_sticker);


        ll_img_save_sticker = (LinearLayout) findViewById(R.id.ll_img_save_sticker);
        layout_main_frame = (ConstraintLayout) findViewById(R.id.layout_main_frame);

        ll_color_row_1 = (LinearLayout) findViewById(R.id.ll_color_row_1);

        img_default = (ImageView) findViewById(R.id.img_default);

        // The default swatch shows a bitmap decoded from the alpha_checkered drawable instead of a
        // solid colour.
        Bitmap image_default = BitmapFactory.decodeResource(getResources(), R.drawable.alpha_checkered);
        img_default.setImageBitmap(image_default);


        this.c1 = (ImageView) findViewById(R.id.c1);
        this.c2 = (ImageView) findViewById(R.id.c2);
        this.c3 = (ImageView) findViewById(R.id.c3);
        this.c4 = (ImageView) findViewById(R.id.c4);
        this.c5 = (ImageView) findViewById(R.id.c5);
        this.c6 = (ImageView) findViewById(R.id.c6);
        this.c7 = (ImageView) findViewById(R.id.c7);
        this.c8 = (ImageView) findViewById(R.id.c8);
        this.c9 = (ImageView) findViewById(R.id.c9);
        this.c10 = (ImageView) findViewById(R.id.c10);
        this.c11 = (ImageView) findViewById(R.id.c11);

        this.img_default_r = (ImageView) findViewById(R.id.img_default_r);
        this.c1_r = (ImageView) findViewById(R.id.c1_r);
        this.c2_r = (ImageView) findViewById(R.id.c2_r);
        this.c3_r = (ImageView) findViewById(R.id.c3_r);
        this.c4_r = (ImageView) findViewById(R.id.c4_r);
        this.c5_r = (ImageView) findViewById(R.id.c5_r);
        this.c6_r = (ImageView) findViewById(R.id.c6_r);
        this.c7_r = (ImageView) findViewById(R.id.c7_r);
        this.c8_r = (ImageView) findViewById(R.id.c8_r);
        this.c9_r = (ImageView) findViewById(R.id.c9_r);
        this.c10_r = (ImageView) findViewById(R.id.c10_r);
        this.c11_r = (ImageView) findViewById(R.id.c11_r);


        // The default swatch starts selected, matching a sticker that has not yet had setColor
        // applied.
        is_seletedvisibility();
        this.img_default_r.setVisibility(View.VISIBLE);


        try {
            // The theme colour from preferences, defaulting to "#212121", tints the save icon with
            // MULTIPLY. An unparsable stored string makes parseColor throw, which is logged and
            // leaves the icon untinted.
            int app_theme_color = Color.parseColor(AppUtils.getStringPref(getActivity(), "APP_COLOR_THEME", "#212121"));
            img_save_sticker.setColorFilter(app_theme_color, PorterDuff.Mode.MULTIPLY);
        } catch (Exception exception) {
            AppLog.logException(exception);
        }

        int theme_color = Color.parseColor("#212121");
        GradientDrawable gradient_top_bar = new GradientDrawable();
        gradient_top_bar.setColor(theme_color);


        // Each swatch shows its own cs colour, parsed from the same string its click applies.
        GradientDrawable gradient_c1 = new GradientDrawable();
        gradient_c1.setColor(Color.parseColor(this.cs1));
        c1.setImageDrawable(gradient_c1);

        GradientDrawable gradient_c2 = new GradientDrawable();
        gradient_c2.setColor(Color.parseColor(this.cs2));
        c2.setImageDrawable(gradient_c2);


        GradientDrawable gradient_c3 = new GradientDrawable();
        gradient_c3.setColor(Color.parseColor(this.cs3));
        c3.setImageDrawable(gradient_c3);

        GradientDrawable gradient_c4 = new GradientDrawable();
        gradient_c4.setColor(Color.parseColor(this.cs4));
        c4.setImageDrawable(gradient_c4);


        GradientDrawable gradient_c5 = new GradientDrawable();
        gradient_c5.setColor(Color.parseColor(this.cs5));
        c5.setImageDrawable(gradient_c5);


        GradientDrawable gradient_c6 = new GradientDrawable();
        gradient_c6.setColor(Color.parseColor(this.cs6));
        c6.setImageDrawable(gradient_c6);


        GradientDrawable gradient_c7 = new GradientDrawable();
        gradient_c7.setColor(Color.parseColor(this.cs7));
        c7.setImageDrawable(gradient_c7);


        GradientDrawable gradient_c8 = new GradientDrawable();
        gradient_c8.setColor(Color.parseColor(this.cs8));
        c8.setImageDrawable(gradient_c8);


        GradientDrawable gradient_c9 = new GradientDrawable();
        gradient_c9.setColor(Color.parseColor(this.cs9));
        c9.setImageDrawable(gradient_c9);


        GradientDrawable gradient_c10 = new GradientDrawable();
        gradient_c10.setColor(Color.parseColor(this.cs10));
        c10.setImageDrawable(gradient_c10);


        GradientDrawable gradient_c11 = new GradientDrawable();
        gradient_c11.setColor(Color.parseColor(this.cs11));
        c11.setImageDrawable(gradient_c11);


        // Only the swatches and the save layout are routed to onClick, and its switch handles
        // exactly these thirteen ids.
        img_default.setOnClickListener(this);
        c1.setOnClickListener(this);
        c2.setOnClickListener(this);
        c3.setOnClickListener(this);
        c4.setOnClickListener(this);
        c5.setOnClickListener(this);
        c6.setOnClickListener(this);
        c7.setOnClickListener(this);
        c8.setOnClickListener(this);
        c9.setOnClickListener(this);
        c10.setOnClickListener(this);
        c11.setOnClickListener(this);

        ll_img_save_sticker.setOnClickListener(this);


        ll_color_row_1.setVisibility(View.VISIBLE);

        // The ad layout loads only when AppUtils allows ads.
        if (AppUtils.isAdAllowed(getActivity())) {
            startLoadAdd(R.id.adLayout);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        AppLog.log(TAG, "--------------onDestroy: ******************");
    }

    /**
     * Seek bar progress is used directly as the sticker's alpha and redrawn through replace.
     * Before the sticker loads, only flagsave changes. fromUser is not checked, so programmatic
     * progress changes land here too.
     */
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

        this.flagsave = "1";
        if (this.drawableSticker != null) {
            this.drawableSticker.setAlpha(progress);
            this.stickerView.replace(this.drawableSticker);
            this.stickerView.invalidate();
        }
    }


    /**
     * Only logs; no editor state is written to the bundle.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        AppLog.log(TAG, "onSaveInstanceState: ---- imageArray : "+imageArray.size());
    }

    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    public void onStopTrackingTouch(SeekBar seekBar) {
    }

    /**
     * Used by the touch listener to hide the seek bar while a finger is down or moving on the
     * sticker view.
     */
    public void hideAllView() {
        frm_seekbar_hue.setVisibility(View.INVISIBLE);
    }

    /**
     * Counterpart run on ACTION_UP, bringing the seek bar back once the finger lifts.
     */
    public void showAllView() {
        frm_seekbar_hue.setVisibility(View.VISIBLE);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Forwards each event to the sticker view's own onTouchEvent before returning true. Returning
     * true consumes the event, so without the explicit call the view's built-in drag, zoom and
     * icon handling would never run. The hue bar is hidden on down and move and shown again on
     * up; the action is masked so pointer-index bits don't hide those codes.
     */
    View.OnTouchListener hideAllViewTouch = new View.OnTouchListener() {
        public boolean onTouch(View view, MotionEvent event) {
            if (view == stickerView) {
                view.onTouchEvent(event);
                switch (event.getAction() & MotionEvent.ACTION_MASK) {
                    case MotionEvent.ACTION_DOWN:
                        hideAllView();
                        break;
                    case MotionEvent.ACTION_UP:
                        showAllView();
                        break;
                    case MotionEvent.ACTION_MOVE:
                        hideAllView();
                        break;
                }
            }
            return true;
        }
    };
}
