package com.pelvavex.photosuit;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.NinePatchDrawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.android.hlistview.widget.AdapterView;
import com.android.hlistview.widget.HListView;
import com.android.objects.MetaValuesData;
import com.android.objects.ResponceData;
import com.android.stickerview.StickerView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.pelvavex.Object.FilterModel;
import com.pelvavex.Object.FrameModel;
import com.pelvavex.Object.PixelModel;
import com.pelvavex.adapter.EffectAdpater;
import com.pelvavex.adapter.FrameAdapter;
import com.pelvavex.adapter.PixelAdapter;
import com.pelvavex.photosuit.ninepatch.NinePatchUtils;
import com.nostra13.universalimageloader.utils.DiskCacheUtils;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageLookupFilter;
import com.pelvavex.photosuit.colorfilter.ColorFilters;
import com.pelvavex.photosuit.alert.AlertHelper;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import com.pelvavex.photosuit.sticker.Sticker;
import com.pelvavex.photosuit.sticker.StickerDrawable;
import com.pelvavex.photosuit.utils.AdIds;
import com.pelvavex.photosuit.utils.AppConstants;
import com.pelvavex.photosuit.utils.AppLog;
import com.pelvavex.photosuit.utils.AppUtils;
import com.pelvavex.photosuit.utils.UriPathResolver;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * The visibility of iv_alldata works as shared mode state. It is GONE while any panel is open and
 * VISIBLE on the main toolbar, and the save button, onBackPressed and the panel toggles each
 * branch on it. Undo, redo and reset are switched on or off by attaching or removing
 * mOnClickListener, so a disabled button sends no click at all.
 */
public class DashActivity extends LocalBaseActivity {

    /**
     * UnZiproot is the storage root that extractFolder writes into, and Ziproot is the path of
     * frames.zip under that root. initPathForFrames sets both before COPYAZIP can run, and
     * extractZIP reads them from its background thread.
     */
    String UnZiproot;
    String Ziproot;
    StickerDrawable drawableSticker;
    /**
     * Holds the file picked in the gallery (request 292). It is read only when it exists on disk,
     * and its absolute path then replaces file_path.
     */
    File fileUri;
    /**
     * The frames directory under the storage root ("frames"), set by initPathForFrames. audioFroot
     * wraps the same path as a File.
     */
    String frameRootFolder;
    ImageView img_add_photo, img_crop, img_effect, img_emoji, img_main_background, img_reset, img_save, img_textplus, img_undo, img_redo;
    ConstraintLayout layout_main_frame;
    RelativeLayout mContentRootView;
    HorizontalScrollView bottom_view_color;
    LinearLayout ll_bottom_view_color;
    /**
     * The simple class name, used as the log tag by most log calls here.
     */
    private String TAG = getClass().getSimpleName();
    private AlertDialog materialDialog2;
    private StickerView mCurrentView;
    /**
     * Overlay above img_main_background that shows either a nine-patch frame or a plain texture as
     * its background drawable. Committing clears that background, and reset or loadPrevBitmap
     * hides the whole view.
     */
    private ImageView frame;
    /**
     * GONE while a panel is open, VISIBLE otherwise. Save, back and the panel toggles read this
     * value to decide whether a tap commits a panel or acts on the whole photo.
     */
    private LinearLayout iv_alldata;
    private LinearLayout effects_hor;
    private HListView effects_layout;
    private LinearLayout frame_hor;
    private HListView frame_layout;
    private String file_name;
    /**
     * updateUiheight sets both fields to the loaded bitmap. Opening the effects panel replaces
     * filtered_img with the top history image, and ApplayFilterFilesTask uses filtered_img as its
     * source, so each filter applies to the unfiltered image rather than on top of the previous
     * filter.
     */
    private Bitmap filtered_img, original_img;
    /**
     * Created once in onCreate and reused by each ApplayFilterFilesTask. The task sets the source
     * image and the lookup filter on it before reading the filtered bitmap.
     */
    private jp.co.cyberagent.android.gpuimage.GPUImage gpuImage;
    private EffectAdpater effectAdpater;
    private LinearLayout pixel_hor;
    private HListView pixel_layout;
    private LinearLayout ll_adjustSeekbar;
    private SeekBar seekbar_adjust_color;
    private PixelAdapter pixelAdapter;
    private FrameAdapter frameAdapter;
    /**
     * A single lookup filter instance. Each filter task swaps in a new lookup bitmap before
     * applying it, so two tasks running close together share this object.
     */
    private GPUImageLookupFilter filter;
    /**
     * Every callback is empty, so sticker add, drag, zoom, flip and delete events cause no change
     * in this activity.
     */
    StickerView.OnStickerOperationListener mStickerView = new StickerView.OnStickerOperationListener() {
        @Override
        public void onStickerAdded(Sticker sticker) {

        }

        @Override
        public void onStickerClicked(Sticker sticker) {

        }

        @Override
        public void onStickerDeleted(Sticker sticker) {

        }

        @Override
        public void onStickerDragFinished(Sticker sticker) {

        }

        @Override
        public void onStickerTouchedDown(Sticker sticker) {

        }

        @Override
        public void onStickerZoomFinished(Sticker sticker) {

        }

        @Override
        public void onStickerFlipped(Sticker sticker) {

        }

        @Override
        public void onStickerDoubleTapped(Sticker sticker) {

        }

        @Override
        public void onStickerEditClick(Sticker sticker) {

        }
    };
    /**
     * Wrapper layouts that receive the taps. mOnClickListener tells them apart by reference, so
     * each view must be the one found by findViewById in initView.
     */
    LinearLayout ll_img_crop, ll_img_add_photo, ll_img_emoji, ll_img_textplus, ll_img_effect, ll_img_save, ll_img_reset, ll_img_undo, ll_img_redo;
    /**
     * Shows the plain message, update and no-service dialogs used across this activity.
     */
    private AlertHelper alert = new AlertHelper();
    /**
     * The share dialog created by showSaveSharePhotoDialog. dismissAlertDialog closes it and sets
     * it back to null.
     */
    private AlertDialog materialDialog;
    UpdateAppStatusReciever updateAppStatusReciever;
    private String file_path;
    boolean lock_Status = true;
    /**
     * Names the colour adjustment that the seek bar currently drives. At most one of these flags
     * is true, because each place that sets one first calls resetMainIndicatorView, which clears
     * all six. The seek bar listener and adjustSeekbarMaxAndProgress check them in a fixed order
     * and act on the first one that is true.
     */
    private boolean FromBrightness = false;
    private boolean FromContrast = false;
    private boolean FromExposure = false;
    private boolean FromHue = false;
    private boolean FromSaturation = false;
    private boolean FromTemp = false;
    /**
     * Set after showSnows has built pixel_res once, so later openings of the texture panel reuse
     * the list without rescanning.
     */
    private boolean pixelLoaded = false;
    /**
     * Set after the first showFilters call, so the 20 filter entries are built only once per
     * activity.
     */
    private boolean filters_loaded = false;
    boolean isFirstTime = true;
    LinearLayout ll_img_brightness, ll_img_contrast, ll_img_saturation, ll_img_exposure, ll_img_hue, ll_img_temp, ll_reset_adjustment;
    ImageView img_brightness, img_contrast, img_saturation, img_exposure, img_hue, img_temp, img_reset_adjustment;
    /**
     * Turns seek bar progress into a live ColorFilter on img_main_background. For brightness,
     * contrast, saturation, exposure and hue the range is 0..200, and 100 is subtracted so the
     * centre is neutral: progress 150 passes 50, progress 40 passes -60. Temperature passes its
     * raw 0..510 value, with 255 as the centre. setColorFilter replaces any earlier filter, so
     * switching adjustments first bakes the old one into the bitmap through
     * loadNewBitmaptoImageView in the click handler.
     */
    SeekBar.OnSeekBarChangeListener mOnSeekBarChangeListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            AppLog.log(TAG, "Adjust Seekbar:- " + progress);
            // Marks that img_main_background carries a filter not yet in the history.
            // ApplySnowEffect checks this flag and calls loadPrevBitmap to commit the filter
            // before switching to textures.
            isFromAdjustMent = true;
            if (FromBrightness) {
                AppLog.logWarning(TAG, "Brightness Adjust Seekbar");
                // The stored value is later compared with 100 to decide whether switching to
                // another adjustment must bake the screen first.
                BrightnessValue = progress;
                int progressBright = BrightnessValue;
                // Both branches produce progress minus 100, because at 100 the else branch sets 0,
                // which is the same result.
                if (BrightnessValue != 100) {
                    progressBright = BrightnessValue - 100;
                } else {
                    progressBright = 0;
                }
                // Enables the small reset button whenever progress is away from 100, and disables
                // it at 100.
                checkForAdjustmentResetImage();
                // Replaces the whole ColorFilter, so only brightness shows until another
                // adjustment bakes this one in.
                img_main_background.setColorFilter(ColorFilters.brightness(progressBright));
            } else if (FromContrast) {
                AppLog.logWarning(TAG, "Contrast Adjust Seekbar");
                // Same mapping as brightness: 0..200 becomes -100..100, with 100 mapping to 0.
                ContrastValue = progress;
                int progressBright = ContrastValue;
                if (ContrastValue != 100) {
                    progressBright = ContrastValue - 100;
                } else {
                    progressBright = 0;
                }
                checkForAdjustmentResetImage();
                img_main_background.setColorFilter(ColorFilters.contrast(progressBright));
            } else if (FromSaturation) {
                AppLog.logWarning(TAG, "Saturation Adjust Seekbar");
                // Same centring as the other 0..200 sliders. A progress of 200 passes 100 to the
                // saturation filter.
                SaturationValue = progress;
                int progressBright = SaturationValue;
                if (SaturationValue != 100) {
                    progressBright = SaturationValue - 100;
                } else {
                    progressBright = 0;
                }
                checkForAdjustmentResetImage();
                img_main_background.setColorFilter(ColorFilters.saturation(progressBright));
            } else if (FromExposure) {
                AppLog.logWarning(TAG, "Exposure Adjust Seekbar");
                // Same centring as brightness. A progress of 0 passes -100 to the exposure filter.
                ExposureValue = progress;
                int progressBright = ExposureValue;
                if (ExposureValue != 100) {
                    progressBright = ExposureValue - 100;
                } else {
                    progressBright = 0;
                }
                checkForAdjustmentResetImage();
                img_main_background.setColorFilter(ColorFilters.exposure(progressBright));
            } else if (FromHue) {
                AppLog.logWarning(TAG, "Hue Adjust Seekbar");
                // Same centring as brightness. A progress of 120 passes 20 to the hue filter.
                HueValue = progress;
                int progressBright = HueValue;
                if (HueValue != 100) {
                    progressBright = HueValue - 100;
                } else {
                    progressBright = 0;
                }
                checkForAdjustmentResetImage();
                img_main_background.setColorFilter(ColorFilters.hue(progressBright));
            } else if (FromTemp) {
                AppLog.logWarning(TAG, "Temp Adjust Seekbar");
                TempValue = progress;
                // Temperature receives the raw progress value instead of a centred one, and 255 is
                // neutral.
                img_main_background.setColorFilter(ColorFilters.temperature(progress));
                // The reset button is checked against 255 here, because
                // checkForAdjustmentResetImage compares against 100, which is not the centre of
                // the 0..510 range.
                if (seekbar_adjust_color.getProgress() == 255) {
                    img_reset_adjustment.setImageResource(R.drawable.ic_reset_disable);
                    ll_reset_adjustment.setOnClickListener(null);
                } else {
                    img_reset_adjustment.setImageResource(R.drawable.ic_reset);
                    ll_reset_adjustment.setOnClickListener(mOnClickListener);
                }
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {

        }
    };
    /**
     * A retap flag is true while its adjustment is already selected, so a second tap on the same
     * item does nothing. resetRetap clears all six before one is set.
     */
    private boolean retapBrightness = false;
    private boolean retapContrast = false;
    private boolean retapSaturation = false;
    private boolean retapExposure = false;
    private boolean retapHue = false;
    private boolean retapTemp = false;
    /**
     * Dispatches toolbar taps by comparing the clicked view with each stored layout. A button
     * whose listener has been removed (for example undo with one history entry) never reaches this
     * method.
     */
    View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v == ll_img_crop) {
                // The button stored as ll_img_crop opens frames through ApplyFrame. It does not
                // crop.
                ApplyFrame();
            } else if (v == ll_img_add_photo) {
                // The button stored as ll_img_add_photo toggles the colour adjustment panel.
                ApplyAdjustMent();
                checkForAdjustmentResetImage();
            } else if (v == ll_img_emoji) {
                ApplySticker();
            } else if (v == ll_img_textplus) {
                ApplyText();
            } else if (v == ll_img_effect) {
                ApplyEffectFilter();
            } else if (v == ll_img_save) {
                // With a panel open (iv_alldata GONE), save commits the panel's visible result as
                // a new history step instead of exporting a file.
                if (iv_alldata.getVisibility() == View.GONE) {
                    AppLog.logInfo("TAG", "saveimag00: ");
                    processAd();
                    rotateAd();
                    Bitmap bitmap = AppUtils.captureView(layout_main_frame);
                    // The file name is the current history length. With 3 entries the bitmap is
                    // saved as "3" and becomes entry index 3 once added, so names repeat after
                    // undo and are overwritten, which is why displayImage removes cache entries
                    // before loading.
                    String finalBitmapPath = AppUtils.saveBitmap(getActivity(), bitmap, String.valueOf(imageArray.size()));
                    AppLog.logInfo(TAG, "addImageArray  onActivityResult:------------- ");
                    addImageArray(finalBitmapPath);
                    AppLog.log(TAG, "imageArray ==> " + imageArray.size());
                    displayImage(finalBitmapPath, false);
                    checkForUndoRedoImage();
                    // Closes the first visible panel, checked in the order frames, effects,
                    // textures, adjustments. The adjustment panel also hides the seek bar row.
                    if (frame_hor.getVisibility() == View.VISIBLE) {
                        hideView(frame_hor);
                        checkForUndoRedoImage();
                    } else if (effects_hor.getVisibility() == View.VISIBLE) {
                        hideView(effects_hor);
                        checkForUndoRedoImage();
                    } else if (pixel_hor.getVisibility() == View.VISIBLE) {
                        hideView(pixel_hor);
                        checkForUndoRedoImage();
                    } else if (ll_bottom_view_color.getVisibility() == View.VISIBLE) {
                        hideView(ll_bottom_view_color);
                        hideView(ll_adjustSeekbar);
                        checkForUndoRedoImage();
                    }
                    AppLog.logInfo("TAG", "saveimag33: " + bitmap);
                    // Brings back the main toolbar row that opening a panel had hidden or made
                    // invisible.
                    iv_alldata.setVisibility(View.VISIBLE);
                    ll_img_undo.setVisibility(View.VISIBLE);
                    ll_img_redo.setVisibility(View.VISIBLE);
                    ll_img_reset.setVisibility(View.VISIBLE);
                    AppLog.logInfo("TAG", "saveimag55: " + bitmap);
                    // The live colour filter and frame background are removed after the capture,
                    // so the committed image is not shown with the same overlay drawn on top of it
                    // again.
                    img_main_background.setColorFilter(null);
                    frame.setBackgroundDrawable(null);
                    AppLog.logInfo("TAG", "saveimag44: " + bitmap);


                } else {
                    // No panel is open, so this branch exports the photo. The panel checks below
                    // find nothing visible unless a panel is still fading.
                    if (frame_hor.getVisibility() == View.VISIBLE) {
                        hideView(frame_hor);
                        checkForUndoRedoImage();
                    } else if (effects_hor.getVisibility() == View.VISIBLE) {
                        hideView(effects_hor);
                        checkForUndoRedoImage();
                    } else if (pixel_hor.getVisibility() == View.VISIBLE) {
                        hideView(pixel_hor);
                        checkForUndoRedoImage();
                    } else if (ll_bottom_view_color.getVisibility() == View.VISIBLE) {
                        hideView(ll_bottom_view_color);
                        hideView(ll_adjustSeekbar);
                        checkForUndoRedoImage();
                    }
                    iv_alldata.setVisibility(View.VISIBLE);
                    ll_img_undo.setVisibility(View.VISIBLE);
                    ll_img_redo.setVisibility(View.VISIBLE);
                    ll_img_reset.setVisibility(View.VISIBLE);
                    // Saving runs inside onAdsDismissed, so the file is written and the share
                    // dialog appears only after the ad step finishes.
                    processDirectAd(getActivity(), new OnAdsListner() {
                        @Override
                        public void onAdsDismissed() {
                            String photo_path = null;
                            try {
                                // The name carries whole seconds since the epoch, so two exports
                                // in the same second get the same name.
                                file_name = "Write Name on Photo_" + System.currentTimeMillis() / 1000;
                                Bitmap bitmapView = AppUtils.captureView(layout_main_frame);
                                if (bitmapView != null) {
                                    // Exported with image_quality 100 and photo_type "jpg".
                                    photo_path = AppUtils.saveBitmapToFile(getActivity(), bitmapView,
                                            file_name, image_quality, photo_type);

                                }
                            } catch (Exception e) {
                                AppLog.logError(getActivity(), "SaveFilesTask", e);
                            }
                            try {
                                // Only a non-empty returned path counts as success. Clearing
                                // isEditChange makes a later back press finish without asking to
                                // save.
                                if (photo_path != null && photo_path.length() != 0) {
                                    isEditChange = false;
                                    AppLog.logInfo(TAG, "addImageArray onPostExecute:------ ");
                                    addImageArray("file://" + photo_path);
                                    showSaveSharePhotoDialog(getActivity(), photo_path);
                                }
                            } catch (Exception e) {
                                Toast.makeText(getActivity(), R.string.failed_to_save, Toast.LENGTH_SHORT).show();
                                AppLog.logException(e);
                            }
                        }
                    });
                }
            } else if (v == ll_img_reset) {
                // Reset asks for confirmation in openResetDialog before dropping the history.
                processAd();
                rotateAd();
                openResetDialog();
            } else if (v == ll_img_brightness) {
                // The retap flag makes a second tap on an already selected brightness item do
                // nothing.
                if (!retapBrightness) {
                    resetRetap();
                    retapBrightness = true;
                    // If any other adjustment is away from neutral, the screen is captured with
                    // its filter, and that capture replaces the bitmap with the filter cleared.
                    // For example, with contrast at 150 the contrast stays visible while
                    // brightness starts from neutral.
                    if (ContrastValue != 100 || SaturationValue != 100 || ExposureValue != 100 || HueValue != 100 || TempValue != 255) {
                        loadNewBitmaptoImageView(img_main_background);
                    }
                    try {
                        processAd();
                        rotateAd();
                        // Scrolls the horizontal adjustment strip so the tapped item is in view.
                        bottom_view_color.requestChildFocus(ll_img_brightness, ll_img_brightness);
                        resetMainIndicatorView();
                        AdjustmentSelected(ll_img_brightness);
                        if (ll_adjustSeekbar.getVisibility() != View.VISIBLE)
                            ll_adjustSeekbar.setVisibility(View.VISIBLE);
                        FromBrightness = true;
                        // Must run after FromBrightness is set. Moving the progress to 100 calls
                        // the seek bar listener (only when the value actually changes), and that
                        // listener then applies a neutral brightness filter.
                        adjustSeekbarMaxAndProgress();
                        seekbar_adjust_color.setVisibility(View.VISIBLE);
                    } catch (Exception e) {
                        AppLog.logException(e);
                    }
                }
            } else if (v == ll_img_contrast) {
                if (!retapContrast) {
                    resetRetap();
                    retapContrast = true;
                    // Same baking rule as brightness, except that ContrastValue is the one left
                    // out of the check.
                    if (BrightnessValue != 100 || SaturationValue != 100 || ExposureValue != 100 || HueValue != 100 || TempValue != 255) {
                        loadNewBitmaptoImageView(img_main_background);
                    }
                    try {
                        processAd();
                        rotateAd();
                        bottom_view_color.requestChildFocus(ll_img_contrast, ll_img_contrast);
                        resetMainIndicatorView();
                        AdjustmentSelected(ll_img_contrast);
                        if (ll_adjustSeekbar.getVisibility() != View.VISIBLE)
                            ll_adjustSeekbar.setVisibility(View.VISIBLE);
                        // Set before adjustSeekbarMaxAndProgress so the range is 0..200 and any
                        // progress callback goes to contrast.
                        FromContrast = true;
                        adjustSeekbarMaxAndProgress();
                        seekbar_adjust_color.setVisibility(View.VISIBLE);
                    } catch (Exception e) {
                        AppLog.logException(e);
                    }
                }
            } else if (v == ll_img_saturation) {
                if (!retapSaturation) {
                    // Same baking check as the other items, but here it runs before the retap
                    // flags are reset.
                    if (BrightnessValue != 100 || ContrastValue != 100 || ExposureValue != 100 || HueValue != 100 || TempValue != 255) {
                        loadNewBitmaptoImageView(img_main_background);
                    }
                    resetRetap();
                    retapSaturation = true;
                    try {
                        processAd();
                        rotateAd();
                        bottom_view_color.requestChildFocus(ll_img_saturation, ll_img_saturation);
                        resetMainIndicatorView();
                        AdjustmentSelected(ll_img_saturation);
                        if (ll_adjustSeekbar.getVisibility() != View.VISIBLE)
                            ll_adjustSeekbar.setVisibility(View.VISIBLE);
                        FromSaturation = true;
                        adjustSeekbarMaxAndProgress();
                        seekbar_adjust_color.setVisibility(View.VISIBLE);
                    } catch (Exception e) {
                        AppLog.logException(e);
                    }
                }
            } else if (v == ll_img_exposure) {
                if (!retapExposure) {
                    resetRetap();
                    retapExposure = true;
                    // The exposure value is left out of the check, so only the other five
                    // adjustments trigger a bake.
                    if (BrightnessValue != 100 || ContrastValue != 100 || SaturationValue != 100 || HueValue != 100 || TempValue != 255) {
                        loadNewBitmaptoImageView(img_main_background);
                    }
                    try {
                        processAd();
                        rotateAd();
                        bottom_view_color.requestChildFocus(ll_img_exposure, ll_img_exposure);
                        resetMainIndicatorView();
                        AdjustmentSelected(ll_img_exposure);
                        if (ll_adjustSeekbar.getVisibility() != View.VISIBLE)
                            ll_adjustSeekbar.setVisibility(View.VISIBLE);
                        FromExposure = true;
                        adjustSeekbarMaxAndProgress();
                        seekbar_adjust_color.setVisibility(View.VISIBLE);
                    } catch (Exception e) {
                        AppLog.logException(e);
                    }
                }
            } else if (v == ll_img_hue) {
                if (!retapHue) {
                    resetRetap();
                    retapHue = true;
                    // Hue follows the same pattern: bake other non-neutral adjustments, highlight,
                    // then centre the slider at 100.
                    if (BrightnessValue != 100 || ContrastValue != 100 || SaturationValue != 100 || ExposureValue != 100 || TempValue != 255) {
                        loadNewBitmaptoImageView(img_main_background);
                    }
                    try {
                        processAd();
                        rotateAd();
                        bottom_view_color.requestChildFocus(ll_img_hue, ll_img_hue);
                        resetMainIndicatorView();
                        AdjustmentSelected(ll_img_hue);
                        if (ll_adjustSeekbar.getVisibility() != View.VISIBLE)
                            ll_adjustSeekbar.setVisibility(View.VISIBLE);
                        FromHue = true;
                        adjustSeekbarMaxAndProgress();
                        seekbar_adjust_color.setVisibility(View.VISIBLE);
                    } catch (Exception e) {
                        AppLog.logException(e);
                    }
                }
            } else if (v == ll_img_temp) {
                // Temperature bakes when any 0..200 adjustment is away from 100. Unlike the other
                // items, it leaves the visibility of the seek bar row and the seek bar as they
                // are.
                if (!retapTemp) {
                    if (BrightnessValue != 100 || ContrastValue != 100 || SaturationValue != 100 || ExposureValue != 100 || HueValue != 100) {
                        loadNewBitmaptoImageView(img_main_background);
                    }
                    resetRetap();
                    retapTemp = true;
                    try {
                        processAd();
                        rotateAd();
                        bottom_view_color.requestChildFocus(ll_img_temp, ll_img_temp);
                        resetMainIndicatorView();
                        AdjustmentSelected(ll_img_temp);
                        FromTemp = true;
                        // Switches the slider to 0..510 and centres it at 255.
                        adjustSeekbarMaxAndProgress();
                    } catch (Exception e) {
                        AppLog.logException(e);
                    }
                }
            } else if (v == ll_img_undo) {
                // Caches are cleared because history files are named by index and overwritten, so
                // a cached copy could show older pixels.
                try {
                    processAd();
                    rotateAd();
                    imageLoader.clearMemoryCache();
                    imageLoader.clearDiskCache();
                    // Entry 0 is the starting photo and is never moved. With 3 entries, index 2
                    // moves to the redo list and index 1 is loaded.
                    if (imageArray.size() > 1) {
                        imageArrayRedo.add(imageArray.remove(imageArray.size() - 1));
                        AppLog.logInfo(TAG, "imageArray: " + imageArray.size() + " imageArrayRedo: " + imageArrayRedo.size());
                        // The history change happens at once, but the bitmap appears only when
                        // loading completes, and a failed load leaves the old image on screen.
                        imageLoader.loadImage(imageArray.get(imageArray.size() - 1), new ImageLoadingListener() {
                            @Override
                            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                                setProgress(false);
                                img_main_background.setImageBitmap(loadedImage);
                            }

                            @Override
                            public void onLoadingCancelled(String imageUri, View view) {
                                setProgress(false);
                            }

                            @Override
                            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                                setProgress(false);
                            }

                            @Override
                            public void onLoadingStarted(String imageUri, View view) {
                                setProgress(true);
                            }
                        });
                    } else {
                        img_undo.setImageResource(R.drawable.ic_undo_disable);
                    }
                    checkForUndoRedoImage();
                } catch (Exception e) {
                    AppLog.logException(e);
                }
            } else if (v == ll_img_redo) {
                try {
                    processAd();
                    rotateAd();
                    imageLoader.clearMemoryCache();
                    imageLoader.clearDiskCache();
                    // Takes the most recent redo entry and appends it back to the history, so redo
                    // returns entries in the reverse order that undo removed them.
                    if (imageArrayRedo.size() > 0) {
                        addImageArray(imageArrayRedo.remove(imageArrayRedo.size() - 1));
                        AppLog.logInfo(TAG, "imageArray: " + imageArray.size() + " imageArrayRedo: " + imageArrayRedo.size());
                        imageLoader.loadImage(imageArray.get(imageArray.size() - 1), new ImageLoadingListener() {
                            @Override
                            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                                setProgress(false);
                                img_main_background.setImageBitmap(loadedImage);
                            }

                            @Override
                            public void onLoadingCancelled(String imageUri, View view) {
                                setProgress(false);
                            }

                            @Override
                            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                                setProgress(false);
                            }

                            @Override
                            public void onLoadingStarted(String imageUri, View view) {
                                setProgress(true);
                            }
                        });
                    } else {
                        img_redo.setImageResource(R.drawable.ic_redo_disable);
                    }
                    checkForUndoRedoImage();
                } catch (Exception e) {
                    AppLog.logException(e);
                }
            } else if (v == ll_reset_adjustment) {
                // Resets only when progress is off the centre: max 200 gives 100, and max 510
                // gives 255. Re-centring and clearing the filter shows the unadjusted bitmap.
                if ((seekbar_adjust_color.getMax() / 2) != seekbar_adjust_color.getProgress()) {
                    adjustSeekbarMaxAndProgress();
                    img_main_background.setColorFilter(null);
                }
            }
        }
    };
    /**
     * Turns off the progress indicator when run.
     */
    Runnable Dummy = new Runnable() {
        @Override
        public void run() {
            setProgress(false);
        }
    };
    /**
     * The last slider value for each adjustment. 100 is neutral for the five 0..200 adjustments
     * and 255 for temperature, and the click handlers compare against these to decide whether to
     * bake before switching.
     */
    private int BrightnessValue = 100;
    private int ContrastValue = 100;
    private int ExposureValue = 100;
    private int HueValue = 100;
    private int SaturationValue = 100;
    private int TempValue = 255;
    /**
     * Number of texture entries found by the last scan in ApplySnowEffect.
     */
    private int snowEffect = 0;
    /**
     * ApplySnowEffect assigns the list returned by getfile here, which is fileSnowList itself.
     * After the first scan this field and fileSnowList are the same object, so clear() on one
     * empties both.
     */
    private ArrayList<String> snowEffectArray = new ArrayList<>();
    private ArrayList<PixelModel> pixel_res = new ArrayList<>();
    /**
     * getfile appends to this list and returns it. It is emptied only through the alias in
     * ApplySnowEffect.
     */
    ArrayList<String> fileSnowList = new ArrayList<>();
    /**
     * Each flag marks an uncommitted edit in the views. isFromFilter and isFromAdjustMent make
     * ApplySnowEffect commit first, and isFromFrames makes loadPrevBitmap hide the frame overlay
     * after committing.
     */
    private boolean isFromFilter = false;
    private boolean isFromAdjustMent = false;
    private boolean isFromFrames = false;
    private ArrayList<View> mViews = new ArrayList<>();
    /**
     * When true, back on the main toolbar opens the save-changes dialog instead of finishing.
     */
    boolean isEditChange = false;
    /**
     * Passed to saveBitmapToFile for exports.
     */
    private int image_quality = 100;
    private String photo_type = "jpg";
    private ArrayList<FilterModel> filters_res = new ArrayList<>();
    /**
     * Frame image paths returned by FrameActivity under "Frame_Array". addFrames turns them into
     * the frame strip's models.
     */
    private ArrayList<String> framesData = new ArrayList<>();
    /**
     * Index of the frame chosen in FrameActivity, or -1 when no frame has been chosen yet.
     * showFrames marks and loads that index.
     */
    private int selectedPos = -1;
    private ArrayList<FrameModel> frame_res = new ArrayList<>();
    /**
     * One listener serves the effects, texture and frame strips, told apart by the parent view.
     */
    AdapterView.OnItemClickListener monItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            if (parent == effects_layout) {
                // Single selection: every flag is cleared, the tapped one is set, and the whole
                // list is passed back to the adapter so the highlight moves.
                for (int i = 0; i < filters_res.size(); i++) {
                    filters_res.get(i).isSelected = false;
                }
                filters_res.get(position).isSelected = true;
                effectAdpater.addAll(filters_res);
                isEditChange = true;
                // The filter runs on a background task. Position 0 shows filtered_img unchanged.
                new ApplayFilterFilesTask(position).execute();
                // Makes ApplySnowEffect commit this filter result before opening textures.
                isFromFilter = true;
            } else if (parent == pixel_layout) {
                for (int i = 0; i < pixel_res.size(); i++) {
                    pixel_res.get(i).isSelected = false;
                }
                pixel_res.get(position).isSelected = true;
                pixelAdapter.addAll(pixel_res);
                isEditChange = true;
                pixel_layout.smoothScrollToPosition(position);
                AppLog.logWarning(TAG, "pixel_res.get(position).Pixel==> " + pixel_res.get(position).Pixel);
                // An entry whose path contains "texture_00.9.data" removes the texture, and
                // isFromFrames is cleared so a later commit does not hide the overlay.
                if (pixel_res.get(position).Pixel.contains("texture_00.9.data")) {
                    frame.setBackgroundDrawable(null);
                    isFromFrames = false;
                } else {
                    // Other textures are set as a plain BitmapDrawable, which stretches to the
                    // overlay, unlike frames, which are turned into nine-patches.
                    imageLoader.loadImage(pixel_res.get(position).Pixel, new ImageLoadingListener() {
                        @Override
                        public void onLoadingStarted(String imageUri, View view) {
                        }

                        @Override
                        public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                        }

                        @Override
                        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                            BitmapDrawable bitmapDrawable = new BitmapDrawable(getResources(), loadedImage);
                            frame.setBackgroundDrawable(bitmapDrawable);
                        }

                        @Override
                        public void onLoadingCancelled(String imageUri, View view) {
                        }
                    });
                    // Set before the asynchronous load finishes, so a commit made right away
                    // already counts as a frame edit.
                    isFromFrames = true;
                }
            } else if (parent == frame_layout) {
                for (int i = 0; i < frame_res.size(); i++) {
                    frame_res.get(i).isSelected = false;
                }
                isEditChange = true;
                frame_res.get(position).isSelected = true;
                frameAdapter.addAll(frame_res);
                frame_layout.smoothScrollToPosition(position);
                // Loads the tapped frame image and shows it on the overlay when it is ready. A
                // failed or cancelled load changes nothing.
                imageLoader.loadImage(frame_res.get(position).Frame, new ImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String imageUri, View view) {
                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

                    }

                    @Override
                    public void onLoadingCancelled(String imageUri, View view) {

                    }

                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        // The frame becomes a NinePatchDrawable, which stretches according to its
                        // patch regions to fit the overlay's size.
                        NinePatchDrawable drawablex = NinePatchUtils.toNinePatch(getResources(), loadedImage);
                        frame.setBackgroundDrawable(drawablex);
                        frame.setVisibility(View.VISIBLE);
                    }
                });

            }
        }
    };
    /**
     * Registered by initBC for "ACTION_DASH" on the local broadcast manager. A path sent under
     * "sticker_path" becomes a new history entry and is shown right away.
     */
    public BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            if (intent.getAction().equals("ACTION_DASH")) {
                AppLog.logInfo(TAG, "onReceive: called");
                Bundle bundle = intent.getExtras();
                if (bundle != null && bundle.containsKey("sticker_path")) {
                    // Sets up the image loader again before displayImage uses it, since the
                    // broadcast may arrive while this activity is in the background.
                    initImageLoader();
                    String finalBitmapPath = bundle.getString("sticker_path");
                    AppLog.logInfo(TAG, "sticker_path:--NEW " + finalBitmapPath);
                    addImageArray(finalBitmapPath);
                    isEditChange = true;
                    displayImage(finalBitmapPath, false);
                    checkForUndoRedoImage();
                }
            }


        }
    };
    /**
     * Matches the same action and extra as mMessageReceiver but only reads and logs the path,
     * changing no state.
     */
    BroadcastReceiver bc = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("ACTION_DASH")) {

                Bundle bundle = intent.getExtras();
                if (bundle != null && bundle.containsKey("sticker_path")) {
                    initImageLoader();
                    String finalBitmapPath = bundle.getString("sticker_path");
                    AppLog.logInfo(TAG, "sticker_path:--NEW " + finalBitmapPath);
                }
            }
        }
    };
    /**
     * TotalFileCount is -1 until initPathForFrames counts the frames folder.
     * TotalFileCountFromPref is the count stored after the last extraction, or the current count
     * when none was stored.
     */
    int TotalFileCount = -1, TotalFileCountFromPref = 0;
    private String filename = "frames";
    /**
     * File for the frames folder. COPYAZIP deletes it before copying, and extractZIP counts it
     * again afterwards.
     */
    private File audioFroot;
    /**
     * getfileSize appends to this list and returns its size, so counts add up across calls unless
     * it is cleared first. Counting 10 files twice without clearing returns 20.
     */
    ArrayList<File> fileList = new ArrayList<>();
    /**
     * Returning true consumes every touch, so a view using this listener gets the pressed-colour
     * change but no click callbacks. Only DOWN and UP change the colour; a cancelled gesture
     * leaves the pressed colour.
     */
    View.OnTouchListener onTouchHover = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent ev) {
            final int action = ev.getAction();
            switch (action & MotionEvent.ACTION_MASK) {
                case MotionEvent.ACTION_DOWN:
                    v.setBackgroundColor(getResources().getColor(R.color.back_bottom_menu_selected));
                    break;
                case MotionEvent.ACTION_UP:
                    v.setBackgroundColor(getResources().getColor(R.color.back_bottom_menu_unselected));
            }
            return true;
        }
    };

    /**
     * Toggles the colour adjustment panel. Other panels are closed first, and opening always
     * starts with brightness selected and centred.
     */
    private void ApplyAdjustMent() {
        processAd();
        rotateAd();
        resetFilterIcon();
        resetAdjustmentIcon();
        resetFramesIcon();
        // Closing puts the main toolbar back. Any filter still set on img_main_background stays on
        // screen until save or a later bake commits it.
        if (ll_bottom_view_color.getVisibility() == View.VISIBLE) {
            hideView(ll_bottom_view_color);
            hideView(ll_adjustSeekbar);
            iv_alldata.setVisibility(View.VISIBLE);
            ll_img_undo.setVisibility(View.VISIBLE);
            ll_img_redo.setVisibility(View.VISIBLE);
            ll_img_reset.setVisibility(View.VISIBLE);
            checkForAdjustmentResetImage();
            try {
                ll_img_add_photo.setBackgroundColor(getResources().getColor(R.color.back_bottom_menu_unselected));
            } catch (Exception e) {
                AppLog.logException(e);
            }
        } else {
            // Opening hides the history buttons, so undo or redo cannot run while a live filter is
            // not yet in the history.
            showView(ll_bottom_view_color);
            showView(ll_adjustSeekbar);
            iv_alldata.setVisibility(View.GONE);
            ll_img_undo.setVisibility(View.INVISIBLE);
            ll_img_redo.setVisibility(View.INVISIBLE);
            ll_img_reset.setVisibility(View.INVISIBLE);
            try {
                ll_img_add_photo.setBackgroundColor(getResources().getColor(R.color.back_bottom_menu_selected));
                if (ll_adjustSeekbar.getVisibility() != View.VISIBLE)
                    ll_adjustSeekbar.setVisibility(View.VISIBLE);
                // Clears retap and selection state so brightness can be chosen even if it was
                // selected when the panel was last closed.
                resetRetap();
                resetMainIndicatorView();
                AdjustmentSelected(ll_img_brightness);
                bottom_view_color.requestChildFocus(ll_img_brightness, ll_img_brightness);
                // Set after resetMainIndicatorView has cleared every flag, so brightness is the
                // only active adjustment when the slider is centred.
                FromBrightness = true;
                adjustSeekbarMaxAndProgress();
                seekbar_adjust_color.setVisibility(View.VISIBLE);
            } catch (Exception e) {
                AppLog.logException(e);
            }
        }
        checkForUndoRedoImage();
    }

    /**
     * Toggles the lookup-filter strip. The first opening fills the list, and closing commits
     * whatever filter is on screen as a new history step.
     */
    private void ApplyEffectFilter() {
        processAd();
        rotateAd();
        try {
            processAd();
            rotateAd();
            resetAdjustmentIcon();
            resetFramesIcon();
            try {
                // The flag is set as soon as showFilters starts its background task, so a second
                // tap does not start another build.
                if (!filters_loaded) {
                    showFilters();
                    filters_loaded = true;
                }
            } catch (Exception e) {
                AppLog.logException(e);
            }
            if (effects_hor.getVisibility() == View.VISIBLE) {
                hideView(effects_hor);
                iv_alldata.setVisibility(View.VISIBLE);
                ll_img_undo.setVisibility(View.VISIBLE);
                ll_img_redo.setVisibility(View.VISIBLE);
                ll_img_reset.setVisibility(View.VISIBLE);
                try {
                    ll_img_effect.setBackgroundColor(getResources().getColor(R.color.back_bottom_menu_unselected));
                    // Captures the filtered image, saves it, and appends it to the history through
                    // loadPrevBitmap.
                    loadPrevBitmap(img_main_background);
                } catch (Exception e) {
                    AppLog.logException(e);
                }
            } else {
                // Loads the top history image into filtered_img, which each filter task uses as
                // its source. The load is asynchronous, so a filter tapped before it finishes
                // starts from the earlier filtered_img.
                imageLoader.loadImage(imageArray.get(imageArray.size() - 1), new ImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String imageUri, View view) {
                        setProgress(true);
                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                        setProgress(false);
                    }

                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        filtered_img = loadedImage;
                        setProgress(false);
                    }

                    @Override
                    public void onLoadingCancelled(String imageUri, View view) {
                        setProgress(false);
                    }
                });
                showView(effects_hor);
                iv_alldata.setVisibility(View.GONE);
                ll_img_undo.setVisibility(View.INVISIBLE);
                ll_img_redo.setVisibility(View.INVISIBLE);
                ll_img_reset.setVisibility(View.INVISIBLE);
                try {
                    ll_img_effect.setBackgroundColor(getResources().getColor(R.color.back_bottom_menu_selected));
                } catch (Exception e) {
                    AppLog.logException(e);
                }
            }
            checkForUndoRedoImage();
        } catch (Exception e) {
            AppLog.logException(e);
        }
    }

    /**
     * If the frame strip is open, it is closed. Otherwise FrameActivity starts with request 222
     * after the ad step, and onActivityResult fills and shows the strip when a frame list comes
     * back.
     */
    private void ApplyFrame() {
        processAd();
        rotateAd();
        resetFrameIcon();
        resetFilterIcon();
        resetAdjustmentIcon();
        // Clears the highlight on every toolbar button, so the frame button appears unselected
        // until a result turns it on again.
        resetMenu();
        try {
            if (frame_hor.getVisibility() == View.VISIBLE) {
                hideView(frame_hor);
                try {
                    ll_img_crop.setBackgroundColor(getResources().getColor(R.color.back_bottom_menu_unselected));
                } catch (Exception e) {
                    AppLog.logException(e);
                }
                iv_alldata.setVisibility(View.VISIBLE);
                ll_img_undo.setVisibility(View.VISIBLE);
                ll_img_redo.setVisibility(View.VISIBLE);
                ll_img_reset.setVisibility(View.VISIBLE);
            } else {
                final Intent intent = new Intent(DashActivity.this, FrameActivity.class);
                processDirectAd(getActivity(), new OnAdsListner() {
                    @Override
                    public void onAdsDismissed() {
                        startActivityForResult(intent, 222);
                    }
                });
            }
            checkForUndoRedoImage();
        } catch (Exception e) {
            AppLog.logException(e);
        }
    }


    /**
     * Unregisters mMessageReceiver. A failure is printed and ignored, so onDestroy continues.
     */
    private void destroyBC() {
        try {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(mMessageReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Toggles the texture strip. A pending filter or colour adjustment is committed to the history
     * first, so the texture overlay starts from a saved image.
     */
    private void ApplySnowEffect() {
        processAd();
        rotateAd();
        resetFilterIcon();
        resetAdjustmentIcon();
        // loadPrevBitmap clears both isFromFilter and isFromAdjustMent, so when both are true only
        // the first check commits and the second finds false.
        if (isFromFilter) {
            loadPrevBitmap(img_main_background);
        }
        if (isFromAdjustMent) {
            loadPrevBitmap(img_main_background);
        }
        // Set whichever way the panel toggles, so the next loadPrevBitmap hides the frame overlay.
        isFromFrames = true;

        try {
            if (pixel_hor.getVisibility() == View.VISIBLE) {
                hideView(pixel_hor);
                iv_alldata.setVisibility(View.VISIBLE);
                ll_img_undo.setVisibility(View.VISIBLE);
                ll_img_redo.setVisibility(View.VISIBLE);
                ll_img_reset.setVisibility(View.VISIBLE);
                try {
                    ll_img_crop.setBackgroundColor(getResources().getColor(R.color.back_bottom_menu_unselected));
                } catch (Exception e) {
                    AppLog.logException(e);
                }
            } else {
                showView(pixel_hor);
                frame.setVisibility(View.VISIBLE);
                iv_alldata.setVisibility(View.GONE);
                ll_img_undo.setVisibility(View.INVISIBLE);
                ll_img_redo.setVisibility(View.INVISIBLE);
                ll_img_reset.setVisibility(View.INVISIBLE);
                try {
                    ll_img_crop.setBackgroundColor(getResources().getColor(R.color.back_bottom_menu_selected));
                    snowEffectArray.clear();
                    // Rescans the frames folder for texture files on every opening.
                    // snowEffectArray then refers to fileSnowList itself.
                    snowEffectArray = getfile(new File(AppConstants.STORAGE_ROOT + "frames/"));
                    snowEffect = snowEffectArray.size();
                    for (int i = 0; i < snowEffectArray.size(); i++) {
                        AppLog.logInfo(TAG, "snowEffectArray " + i + " ==> " + snowEffectArray.get(i));
                    }
                    try {
                        // Builds pixel_res from the scan only on the first opening, because
                        // showSnows checks pixelLoaded.
                        showSnows();
                    } catch (Exception e) {
                        AppLog.logException(e);
                    }
                } catch (Exception e) {
                    AppLog.logException(e);
                }
            }
            checkForUndoRedoImage();
        } catch (Exception e) {
            AppLog.logException(e);
        }
    }

    /**
     * Closes effects and opens StickerActivity with the top history path as "image_path" (request
     * 333). Any result reaches this activity as a path through the "ACTION_DASH" broadcast.
     */
    private void ApplySticker() {
        processAd();
        rotateAd();
        resetFramesIcon();
        resetFilterIcon();
        resetAdjustmentIcon();
        iv_alldata.setVisibility(View.VISIBLE);
        ll_img_undo.setVisibility(View.VISIBLE);
        ll_img_redo.setVisibility(View.VISIBLE);
        ll_img_reset.setVisibility(View.VISIBLE);
        try {
            if (effects_hor.getVisibility() == View.VISIBLE) {
                hideView(effects_hor);
            }
            clearAdView(false);

            final Intent intent = new Intent(getActivity(), StickerActivity.class);
            // The last history entry is the image now on screen, so stickers are placed on it.
            intent.putExtra("image_path", imageArray.get(imageArray.size() - 1));
            processDirectAd(getActivity(), new OnAdsListner() {
                @Override
                public void onAdsDismissed() {
                    startActivityForResult(intent, 333);
                }
            });
            checkForUndoRedoImage();
        } catch (Exception e) {
            AppLog.logException(e);
        }
    }

    /**
     * Opens TextActivity on the top history image with request 444. onActivityResult adds the
     * returned "text_path" as a new history step.
     */
    private void ApplyText() {
        iv_alldata.setVisibility(View.VISIBLE);
        ll_img_undo.setVisibility(View.VISIBLE);
        ll_img_redo.setVisibility(View.VISIBLE);
        ll_img_reset.setVisibility(View.VISIBLE);
        processAd();
        rotateAd();
        resetFilterIcon();
        resetAdjustmentIcon();
        resetFramesIcon();
        try {
            if (effects_hor.getVisibility() == View.VISIBLE) {
                hideView(effects_hor);
            }
            clearAdView(false);

            final Intent intent = new Intent(getActivity(), TextActivity.class);
            Log.e("TAG", "ApplyText: " + imageArray.size());
            intent.putExtra("image_path", imageArray.get(imageArray.size() - 1));
            // The ad step runs only when ads are allowed. Otherwise the text editor starts at
            // once.
            if (AppUtils.isAdAllowed(getActivity())) {
                processDirectAd(getActivity(), new OnAdsListner() {
                    @Override
                    public void onAdsDismissed() {
                        startActivityForResult(intent, 444);
                    }
                });
            } else {
                startActivityForResult(intent, 444);
            }
            checkForUndoRedoImage();
        } catch (Exception e) {
            AppLog.logException(e);
        }
    }


    /**
     * Chains two background steps: copy the bundled "frames" assets to storage, then, from
     * onPostExecute on the UI thread, start extractZIP. Extraction therefore begins only after
     * copying has finished.
     */
    private void COPYAZIP() {

        new AsyncTask<Void, String, Void>() {

            @Override
            public void onPreExecute() {

                super.onPreExecute();
                // File.delete removes a directory only when it is empty, so existing frame files
                // survive this call.
                audioFroot.delete();

            }

            @Override
            public Void doInBackground(Void... params) {

                try {

                    CopyAssets();

                } catch (Exception e) {
                    AppLog.logException(e);
                }

                return null;

            }

            @Override
            public void onPostExecute(Void result) {

                super.onPostExecute(result);


                extractZIP();


            }

            @Override
            public void onProgressUpdate(String... prog) {

                super.onProgressUpdate(prog);

            }

        }.execute();

    }

    /**
     * Copies each file under the asset folder "frames" directly into the storage root, keeping its
     * name and dropping the folder. A file that fails is logged and the loop moves on.
     */
    private void CopyAssets() {
        AssetManager assetManager = getAssets();
        String[] files = null;
        try {
            files = assetManager.list("frames");
        } catch (IOException e) {
            AppLog.logInfo("tag", e.getMessage());
        }
        for (String filename : files) {
            System.out.println("File name => " + filename);
            InputStream in = null;
            OutputStream out = null;
            try {
                in = assetManager.open("frames/" + filename);
                AppLog.logInfo(TAG, "assets Path : frames/" + filename);
                // Writes to STORAGE_ROOT + name. The zip that extractZIP opens is expected at
                // STORAGE_ROOT + "frames.zip".
                out = new FileOutputStream(AppConstants.STORAGE_ROOT + filename);
                AppLog.logInfo(TAG, "Storage Path: " + AppConstants.STORAGE_ROOT + filename);
                copyFile(in, out);
                copyFile(in, out);
                in.close();
                out.flush();
                out.close();


            } catch (Exception e) {
                AppLog.logInfo(TAG, e.getMessage());
            }

        }
    }

    /**
     * Copies until read returns -1, in 1024-byte chunks: 2500 bytes are written as 1024, 1024 and
     * 452. The caller opens and closes both streams.
     */
    private void copyFile(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[1024];
        int read;
        while ((read = in.read(buffer)) != -1) {
            out.write(buffer, 0, read);
        }
    }

    /**
     * Opens CropActivity on the given path with request 393, after the ad step finishes.
     */
    private void Normal_Crop_Image(String path) {
        clearAdView(false);
        final Intent intent = new Intent(DashActivity.this, CropActivity.class);
        intent.putExtra("image_path", path);
        processDirectAd(getActivity(), new OnAdsListner() {
            @Override
            public void onAdsDismissed() {
                startActivityForResult(intent, 393);
            }
        });

    }

    /**
     * Builds 20 entries, "filter_0" to "filter_19". The filter task treats position 0 as no filter
     * and position p as drawable "lookup" + (p - 1), so position 19 uses "lookup18".
     */
    private void addFilters() {
        filters_res.clear();
        for (int i = 0; i < 20; i++) {
            filters_res.add(new FilterModel("filter_" + i, false));
        }

    }

    /**
     * Runs on the background thread of showFrames and rebuilds frame_res from framesData, with
     * nothing selected.
     */
    private void addFrames() {
        frame_res.clear();
        for (int i = 0; i < framesData.size(); i++) {
            frame_res.add(new FrameModel(framesData.get(i), false));
            AppLog.logInfo(TAG, "framesData.get(i) ++>" + framesData.get(i));
        }
    }

    /**
     * Sets the range and centre for the active adjustment: 0..200 centred at 100 for five of them,
     * 0..510 centred at 255 for temperature. With no flag set, the seek bar is left unchanged.
     */
    private void adjustSeekbarMaxAndProgress() {
        if (FromBrightness) {
            seekbar_adjust_color.setMax(200);
            seekbar_adjust_color.setProgress(100);
        } else if (FromContrast) {
            seekbar_adjust_color.setMax(200);
            seekbar_adjust_color.setProgress(100);
        } else if (FromExposure) {
            seekbar_adjust_color.setMax(200);
            seekbar_adjust_color.setProgress(100);
        } else if (FromHue) {
            seekbar_adjust_color.setMax(200);
            seekbar_adjust_color.setProgress(100);
        } else if (FromSaturation) {
            seekbar_adjust_color.setMax(200);
            seekbar_adjust_color.setProgress(100);
        } else if (FromTemp) {
            seekbar_adjust_color.setMax(510);
            seekbar_adjust_color.setProgress(255);
        }
    }

    /**
     * Wraps each scanned texture path in an unselected PixelModel. It runs on the background
     * thread of showSnows.
     */
    private void addSnow() {
        pixel_res.clear();
        for (int i = 0; i < snowEffectArray.size(); i++) {
            pixel_res.add(new PixelModel(snowEffectArray.get(i), false));
            AppLog.logInfo("b","clicked"+pixel_res);
        }
    }

    /**
     * Unregisters the update receiver if initBroadcastReceiver created it. Errors are logged so
     * onDestroy can continue.
     */
    private void destoryBroadcastReceiver() {
        try {
            if (updateAppStatusReciever != null) {
                LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(updateAppStatusReciever);
            }
        } catch (Exception e) {
            AppLog.logException(e);
        }
    }

    /**
     * Dismisses the dialog if it is showing, cancels it, and sets the field to null, so a second
     * call finds null and does nothing.
     */
    private void dismissAlertDialog() {
        try {
            if (materialDialog != null) {
                if (materialDialog.isShowing()) {
                    materialDialog.dismiss();
                }
                materialDialog.cancel();
                materialDialog = null;
            }
        } catch (Exception e) {
            AppLog.logException(e);
        }
    }

    /**
     * Same teardown as dismissAlertDialog, for materialDialog2.
     */
    private void dismissAlertDialog2() {
        try {
            if (materialDialog2 != null) {
                if (materialDialog2.isShowing()) {
                    materialDialog2.dismiss();
                }
                materialDialog2.cancel();
                materialDialog2 = null;
            }
        } catch (Exception e) {
            AppLog.logException(e);
        }
    }

    private void displayImage(String imageUrl, final boolean isCrop) {
        if (!imageUrl.startsWith("file://")) {
            imageUrl = "file://" + imageUrl;
        }
        AppLog.logInfo(TAG, "file_path:" + imageUrl);
        DiskCacheUtils.removeFromCache(imageUrl, imageLoader.getDiskCache());
        MemoryCacheUtils.removeFromCache(imageUrl, imageLoader.getMemoryCache());
        imageLoader.loadImage(imageUrl, new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String imageUri, View view) {
                AppLog.logInfo(TAG, "onLoadingStarted");
                setProgress(true);
            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                AppLog.logInfo(TAG, "onLoadingFailed");
                setProgress(false);
            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                AppLog.logInfo(TAG, "Image Loaded");
                // For crops, the bitmap is scaled to the available screen width before it is
                // shown.
                if (isCrop) {
                    float bitmapSize = getBitmapScalingFactor(loadedImage);
                    Bitmap scaledBitmap = ScaleBitmap(loadedImage, bitmapSize);
                    updateUiheight(scaledBitmap);
                } else {
                    updateUiheight(loadedImage);
                }
                setProgress(false);
            }

            @Override
            public void onLoadingCancelled(String imageUri, View view) {
                AppLog.logInfo(TAG, "onLoadingCancelled");
                setProgress(false);
            }
        });
    }

    /**
     * Returns the ratio of usable screen width to bitmap width. With a 1080 px screen and margins
     * of 20 and 20, usable width is 1040, so a 2080 px wide bitmap gives 0.5. img_main_background
     * must have FrameLayout.LayoutParams, or the cast throws.
     */
    private float getBitmapScalingFactor(Bitmap bm) {
        int width = getWindowManager().getDefaultDisplay().getWidth();
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) img_main_background.getLayoutParams();
        width = width - (params.leftMargin + params.rightMargin);
        return (float) width / (float) bm.getWidth();
    }

    /**
     * Registers mMessageReceiver for "ACTION_DASH" on the local broadcast manager. onDestroy
     * undoes this through destroyBC.
     */
    private void initBC() {
        try {
            LocalBroadcastManager.getInstance(this).registerReceiver(mMessageReceiver,
                    new IntentFilter("ACTION_DASH"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Listens for "<package>.UPDATE_ACTION" local broadcasts carrying app status data, handled by
     * UpdateAppStatusReciever.
     */
    private void initBroadcastReceiver() {
        try {
            updateAppStatusReciever = new UpdateAppStatusReciever();
            IntentFilter uFilter = new IntentFilter();
            uFilter.addAction(getActivity().getPackageName() + ".UPDATE_ACTION");
            LocalBroadcastManager.getInstance(getActivity()).registerReceiver(updateAppStatusReciever, uFilter);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Decides whether the bundled frames must be copied and unzipped. The folder is created if
     * missing, and its ".data" files and subfolders are counted in both branches. When no count
     * has been stored, the stored count defaults to the current count, so only an empty folder (0
     * and 0) triggers a copy. After extraction, extractZIP stores the new count; if it is 42 and
     * 42 are found on a later start, nothing is copied.
     */
    private void initPathForFrames() {

        frameRootFolder = AppConstants.STORAGE_ROOT + filename;
        UnZiproot = AppConstants.STORAGE_ROOT;
        Ziproot = AppConstants.STORAGE_ROOT + filename + ".zip";

        audioFroot = new File(frameRootFolder);
        if (!audioFroot.exists()) {
            audioFroot.mkdirs();
            TotalFileCount = getfileSize(audioFroot);
            TotalFileCountFromPref = AppUtils.getIntPref(this, "FRAME_FILE_TOTAL_COUNT", TotalFileCount);
        } else {
            TotalFileCount = getfileSize(audioFroot);
            TotalFileCountFromPref = AppUtils.getIntPref(this, "FRAME_FILE_TOTAL_COUNT", TotalFileCount);
        }
        AppLog.logWarning(TAG, "TotalFileCount==>" + TotalFileCount);

        // The copy runs only when the "stickers" subfolder is also missing, so an existing
        // stickers folder prevents a re-copy even when the counts differ.
        if ((TotalFileCountFromPref != TotalFileCount) || (TotalFileCount == 0 && TotalFileCountFromPref == 0)) {
            File dirSticker = new File(audioFroot + "/stickers");
            if (!dirSticker.exists()) {
                COPYAZIP();
            }
        }

    }

    /**
     * Binds the views, wires the click, item and seek bar listeners, tints the icons with the
     * theme colour, shows the starting image, and starts the ad. It must run after
     * initPathForFrames and after the history holds file_path, because displayImage and
     * checkForUndoRedoImage read them.
     */
    private void initView() {
        frame = (ImageView) findViewById(R.id.frame);
        layout_main_frame = findViewById(R.id.layout_main_frame);
        img_main_background = (ImageView) findViewById(R.id.img_main_background);
        bottom_view_color = (HorizontalScrollView) findViewById(R.id.bottom_view_color);
        ll_bottom_view_color = (LinearLayout) findViewById(R.id.ll_bottom_view_color);

        ll_reset_adjustment = (LinearLayout) findViewById(R.id.ll_reset_adjustment);
        ll_reset_adjustment.setOnClickListener(mOnClickListener);
        img_reset_adjustment = (ImageView) findViewById(R.id.img_reset_adjustment);


        img_crop = (ImageView) findViewById(R.id.img_crop);
        img_add_photo = (ImageView) findViewById(R.id.img_add_photo);
        img_emoji = (ImageView) findViewById(R.id.img_emoji);
        img_textplus = (ImageView) findViewById(R.id.img_textplus);
        img_effect = (ImageView) findViewById(R.id.img_effect);
        img_save = (ImageView) findViewById(R.id.img_save);
        img_redo = (ImageView) findViewById(R.id.img_redo);
        img_undo = (ImageView) findViewById(R.id.img_undo);

        img_reset = (ImageView) findViewById(R.id.img_reset);
        ll_img_undo = (LinearLayout) findViewById(R.id.ll_img_undo);
        ll_img_reset = (LinearLayout) findViewById(R.id.ll_img_reset);
        ll_img_redo = (LinearLayout) findViewById(R.id.ll_img_redo);
        ll_img_save = (LinearLayout) findViewById(R.id.ll_img_save);
        ll_img_redo.setOnClickListener(mOnClickListener);
        ll_img_undo.setOnClickListener(mOnClickListener);
        ll_img_reset.setOnClickListener(mOnClickListener);
        ll_img_save.setOnClickListener(mOnClickListener);
        ll_img_crop = (LinearLayout) findViewById(R.id.ll_img_crop);
        ll_img_crop.setOnClickListener(mOnClickListener);
        ll_img_add_photo = (LinearLayout) findViewById(R.id.ll_img_add_photo);
        ll_img_add_photo.setOnClickListener(mOnClickListener);
        ll_img_emoji = (LinearLayout) findViewById(R.id.ll_img_emoji);
        ll_img_emoji.setOnClickListener(mOnClickListener);
        ll_img_textplus = (LinearLayout) findViewById(R.id.ll_img_textplus);
        ll_img_textplus.setOnClickListener(mOnClickListener);
        ll_img_effect = (LinearLayout) findViewById(R.id.ll_img_effect);
        ll_img_effect.setOnClickListener(mOnClickListener);

        ll_img_brightness = (LinearLayout) findViewById(R.id.ll_img_brightness);
        ll_img_contrast = (LinearLayout) findViewById(R.id.ll_img_contrast);
        ll_img_saturation = (LinearLayout) findViewById(R.id.ll_img_saturation);
        ll_img_exposure = (LinearLayout) findViewById(R.id.ll_img_exposure);
        ll_img_hue = (LinearLayout) findViewById(R.id.ll_img_hue);
        ll_img_temp = (LinearLayout) findViewById(R.id.ll_img_temp);

        img_brightness = (ImageView) findViewById(R.id.img_brightness);
        img_contrast = (ImageView) findViewById(R.id.img_contrast);
        img_saturation = (ImageView) findViewById(R.id.img_saturation);
        img_exposure = (ImageView) findViewById(R.id.img_exposure);
        img_hue = (ImageView) findViewById(R.id.img_hue);
        img_temp = (ImageView) findViewById(R.id.img_temp);

        pixel_hor = (LinearLayout) findViewById(R.id.pixel_hor);
        pixel_layout = (HListView) findViewById(R.id.pixel_layout);
        pixelAdapter = new PixelAdapter(getActivity());
        pixel_layout.setAdapter(pixelAdapter);
        pixel_layout.setOnItemClickListener(monItemClickListener);
        frame_hor = (LinearLayout) findViewById(R.id.frame_hor);
        frame_layout = (HListView) findViewById(R.id.frame_layout);
        frameAdapter = new FrameAdapter(getActivity());
        frame_layout.setAdapter(frameAdapter);
        frame_layout.setOnItemClickListener(monItemClickListener);

        ll_img_brightness.setOnClickListener(mOnClickListener);
        ll_img_contrast.setOnClickListener(mOnClickListener);
        ll_img_saturation.setOnClickListener(mOnClickListener);
        ll_img_exposure.setOnClickListener(mOnClickListener);
        ll_img_hue.setOnClickListener(mOnClickListener);
        ll_img_temp.setOnClickListener(mOnClickListener);
        ll_adjustSeekbar = (LinearLayout) findViewById(R.id.ll_adjustSeekbar);
        seekbar_adjust_color = (SeekBar) findViewById(R.id.seekbar_adjust);
        seekbar_adjust_color.setOnSeekBarChangeListener(mOnSeekBarChangeListener);

        try {
            // An unparsable colour string in "APP_COLOR_THEME" makes parseColor throw, and the
            // catch then skips the remaining tints. The default "#212121" is used when the
            // preference is unset.
            int appColor = Color.parseColor(AppUtils.getStringPref(getActivity(), "APP_COLOR_THEME", "#212121"));
            img_reset.setColorFilter(appColor, PorterDuff.Mode.MULTIPLY);
            img_crop.setColorFilter(appColor, PorterDuff.Mode.MULTIPLY);
            img_add_photo.setColorFilter(appColor, PorterDuff.Mode.MULTIPLY);
            img_emoji.setColorFilter(appColor, PorterDuff.Mode.MULTIPLY);
            img_brightness.setColorFilter(appColor, PorterDuff.Mode.MULTIPLY);
            img_contrast.setColorFilter(appColor, PorterDuff.Mode.MULTIPLY);
            img_saturation.setColorFilter(appColor, PorterDuff.Mode.MULTIPLY);
            img_exposure.setColorFilter(appColor, PorterDuff.Mode.MULTIPLY);
            img_hue.setColorFilter(appColor, PorterDuff.Mode.MULTIPLY);
            img_temp.setColorFilter(appColor, PorterDuff.Mode.MULTIPLY);
            img_reset_adjustment.setColorFilter(appColor, PorterDuff.Mode.MULTIPLY);

            img_textplus.setColorFilter(appColor, PorterDuff.Mode.MULTIPLY);
            img_effect.setColorFilter(appColor, PorterDuff.Mode.MULTIPLY);
            img_save.setColorFilter(appColor, PorterDuff.Mode.MULTIPLY);
            img_undo.setColorFilter(appColor, PorterDuff.Mode.MULTIPLY);
            img_redo.setColorFilter(appColor, PorterDuff.Mode.MULTIPLY);
            img_main_background.setOnTouchListener(null);

        } catch (Exception e) {
            AppLog.logException(e);
        }
        // Clears every adjustment flag and highlight before any panel can open.
        resetMainIndicatorView();
        effects_hor = (LinearLayout) findViewById(R.id.effects_hor);
        effects_layout = (HListView) findViewById(R.id.effects_layout);
        effectAdpater = new EffectAdpater(getActivity());
        effects_layout.setAdapter(effectAdpater);
        effects_layout.setOnItemClickListener(monItemClickListener);


        // Shows the starting image. Its completion runs updateUiheight, which sets isEditChange to
        // true.
        displayImage(file_path, false);
        if (AppUtils.isAdAllowed(getActivity())) {
            startLoadAdd(R.id.adLayout);
        }
        checkForUndoRedoImage();
    }

    /**
     * Shows a full-screen confirmation. Yes shows history entry 0, drops everything after it,
     * clears redo, hides the frame overlay, and disables undo, redo and reset directly. Close and
     * No only dismiss the dialog.
     */
    private void openResetDialog() {

        final Dialog dialogspinner = new Dialog(AppUtils.getDialogContext(getActivity()));
        dialogspinner.requestWindowFeature(Window.FEATURE_NO_TITLE);


        if (dialogspinner.getWindow() != null) {
            dialogspinner.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            dialogspinner.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);

            View view = getLayoutInflater().inflate(R.layout.dialog_reset_change, null);
            TextView headerTitle = view.findViewById(R.id.tvTitleText);
            headerTitle.setTypeface(AppUtils.getTypeface(getActivity()));
            ImageView iv_close_dialog = view.findViewById(R.id.iv_close_dialog);
            TextView txt_yes = view.findViewById(R.id.txt_save);
            TextView txt_no = view.findViewById(R.id.txt_exit);

            dialogspinner.setContentView(view);
            dialogspinner.show();

            iv_close_dialog.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    processAd();
                    rotateAd();
                    dialogspinner.dismiss();
                }
            });

            txt_yes.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    processAd();
                    rotateAd();
                    // Entry 0 is shown before the later entries are removed, so index 0 is the
                    // starting photo.
                    imageLoader.displayImage(imageArray.get(0), img_main_background);
                    // Keeps only index 0: with 4 entries, indices 1 to 3 are removed and size
                    // becomes 1.
                    imageArray.subList(1, imageArray.size()).clear();
                    imageArrayRedo.clear();
                    frame.setVisibility(View.GONE);
                    img_undo.setImageResource(R.drawable.ic_undo_disable);
                    ll_img_undo.setOnClickListener(null);
                    img_redo.setImageResource(R.drawable.ic_redo_disable);
                    ll_img_redo.setOnClickListener(null);
                    img_reset.setImageResource(R.drawable.ic_reset_disable);
                    ll_img_reset.setOnClickListener(null);
                    dialogspinner.dismiss();
                }
            });

            txt_no.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    processAd();
                    rotateAd();
                    dialogspinner.dismiss();
                }
            });
        }
    }

    /**
     * Deselects the adjustment button and fades out the adjustment strip and seek bar. The live
     * colour filter is left as it is.
     */
    private void resetAdjustmentIcon() {
        try {
            ll_img_add_photo.setBackgroundColor(getResources().getColor(R.color.back_bottom_menu_unselected));
            hideView(ll_bottom_view_color);
            hideView(ll_adjustSeekbar);
        } catch (Exception e) {
            AppLog.logException(e);
        }
    }

    /**
     * Deselects the effects button and fades out the filter strip, without committing the filter
     * on screen.
     */
    private void resetFilterIcon() {

        try {
            ll_img_effect.setBackgroundColor(getResources().getColor(R.color.back_bottom_menu_unselected));
            hideView(effects_hor);
        } catch (Exception e) {
            AppLog.logException(e);
        }
    }

    /**
     * Deselects the frame button and fades out the frame strip. resetFramesIcon below has the same
     * effect.
     */
    private void resetFrameIcon() {
        try {
            ll_img_crop.setBackgroundColor(getResources().getColor(R.color.back_bottom_menu_unselected));
            hideView(frame_hor);
        } catch (Exception e) {
            AppLog.logException(e);
        }
    }

    private void resetFramesIcon() {
        try {
            ll_img_crop.setBackgroundColor(getResources().getColor(R.color.back_bottom_menu_unselected));
            hideView(frame_hor);
        } catch (Exception e) {
            AppLog.logException(e);
        }
    }

    /**
     * Only resets the background colour of five toolbar buttons. No panel is hidden here.
     */
    private void resetMenu() {
        ll_img_effect.setBackgroundColor(getResources().getColor(R.color.back_bottom_menu_unselected));
        ll_img_crop.setBackgroundColor(getResources().getColor(R.color.back_bottom_menu_unselected));
        ll_img_textplus.setBackgroundColor(getResources().getColor(R.color.back_bottom_menu_unselected));
        ll_img_add_photo.setBackgroundColor(getResources().getColor(R.color.back_bottom_menu_unselected));
        ll_img_emoji.setBackgroundColor(getResources().getColor(R.color.back_bottom_menu_unselected));
    }

    /**
     * After this call, the next tap on any adjustment item runs its selection code.
     */
    private void resetRetap() {
        retapBrightness = false;
        retapContrast = false;
        retapSaturation = false;
        retapExposure = false;
        retapHue = false;
        retapTemp = false;
    }

    private void saveImageFin() {
        String photo_path = null;
        try {
            file_name = "Write Name on Photo_" + System.currentTimeMillis() / 1000;
            Bitmap bitmapView = AppUtils.captureView(layout_main_frame);
            if (bitmapView != null) {
                photo_path = AppUtils.saveBitmapToFile(getActivity(), bitmapView,
                        file_name, image_quality, photo_type);

            }
        } catch (Exception e) {
            AppLog.logError(getActivity(), "SaveFilesTask", e);
        }
        try {
            if (photo_path != null && photo_path.length() != 0) {
                isEditChange = false;
                AppLog.logInfo(TAG, "addImageArray onPostExecute:------ ");
                addImageArray(photo_path);
                if (AppUtils.isAdAllowed(getActivity())) {
                    processDirectAd(getActivity(), new OnAdsListner() {
                        @Override
                        public void onAdsDismissed() {
                            getActivity().finish();
                        }
                    });
                } else {
                    getActivity().finish();
                }
            }
        } catch (Exception e) {
            Toast.makeText(getActivity(), R.string.failed_to_save, Toast.LENGTH_SHORT).show();
            AppLog.logException(e);
        }
    }

    /**
     * Builds the filter list in the background and selects entry 0 (no filter) before passing it
     * to the adapter. The progress indicator covers the build.
     */
    private void showFilters() {
        new AsyncTask<Void, Void, Void>() {
            @Override
            public void onPreExecute() {
                super.onPreExecute();
                setProgress(true);
            }

            @Override
            public Void doInBackground(Void... params) {
                try {
                    addFilters();
                } catch (Exception e) {
                    AppLog.logException(e);
                }
                return null;
            }

            @Override
            public void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                if (filters_res.size() > 0)
                    filters_res.get(0).isSelected = true;
                effectAdpater.addAll(filters_res);
                setProgress(false);
            }
        }.execute();
    }


    /**
     * Rebuilds the frame models in the background. When a frame was chosen in FrameActivity, it is
     * marked, scrolled to, and loaded as a nine-patch on the overlay before the list reaches the
     * adapter.
     */
    private void showFrames() {

        new AsyncTask<Void, Void, Void>() {
            @Override
            public void onPreExecute() {
                super.onPreExecute();
            }

            @Override
            public Void doInBackground(Void... params) {
                try {
                    addFrames();
                } catch (Exception e) {
                    AppLog.logException(e);
                }
                return null;
            }

            @Override
            public void onPostExecute(Void aVoid) {
                AppLog.logInfo("b","clickedpost");
                super.onPostExecute(aVoid);
                if (selectedPos != -1) {
                    isEditChange = true;
                    // selectedPos indexes into frame_res, which addFrames has just rebuilt from
                    // the new framesData.
                    frame_res.get(selectedPos).isSelected = true;
                    frame_layout.smoothScrollToPosition(selectedPos);
                    frame_layout.smoothScrollToPosition(selectedPos, selectedPos);
                    imageLoader.loadImage(frame_res.get(selectedPos).Frame, new ImageLoadingListener() {
                        @Override
                        public void onLoadingStarted(String imageUri, View view) {
                        }

                        @Override
                        public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

                        }

                        @Override
                        public void onLoadingCancelled(String imageUri, View view) {

                        }

                        @Override
                        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                            NinePatchDrawable drawablex = NinePatchUtils.toNinePatch(getResources(), loadedImage);
                            frame.setBackgroundDrawable(drawablex);
                            frame.setVisibility(View.VISIBLE);
                            frame_layout.smoothScrollToPosition(selectedPos);

                        }
                    });
                }

                frameAdapter.addAll(frame_res);

            }
        }.execute();
    }

    /**
     * Builds the texture models once, then on each opening clears every selection and, when there
     * are at least two entries, selects index 1 and loads that texture onto the overlay. With
     * fewer than two entries, nothing is selected.
     */
    private void showSnows() {
        new AsyncTask<Void, Void, Void>() {
            @Override
            public void onPreExecute() {
                super.onPreExecute();
            }

            @Override
            public Void doInBackground(Void... params) {
                try {
                    if (!pixelLoaded) {
                        addSnow();
                        pixelLoaded = true;
                    }
                } catch (Exception e) {
                    AppLog.logException(e);
                }
                return null;
            }

            @Override
            public void onPostExecute(Void aVoid) {
                AppLog.logInfo("b","clickedpost");
                super.onPostExecute(aVoid);
                for (int i = 0; i < pixel_res.size(); i++) {
                    pixel_res.get(i).isSelected = false;
                }
                if (pixel_res.size() > 1) {
                    pixel_res.get(1).isSelected = true;
                }

                pixelAdapter.addAll(pixel_res);
                if (!pixel_res.isEmpty()) {
                    if (pixel_res.size() > 1) {
                        pixel_layout.smoothScrollToPosition(1);
                        imageLoader.loadImage(pixel_res.get(1).Pixel, new ImageLoadingListener() {
                            @Override
                            public void onLoadingStarted(String imageUri, View view) {
                            }

                            @Override
                            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                            }

                            @Override
                            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                                BitmapDrawable bitmapDrawable = new BitmapDrawable(getResources(), loadedImage);
                                frame.setBackgroundDrawable(bitmapDrawable);
                            }

                            @Override
                            public void onLoadingCancelled(String imageUri, View view) {
                            }
                        });
                    }

                }
            }
        }.execute();
    }

    /**
     * Despite its name, this sets no height. A non-null bitmap becomes both original_img and
     * filtered_img and is shown, and isEditChange is set, so any load through displayImage,
     * including the first, makes back ask to save.
     */
    private void updateUiheight(Bitmap loadedImage) {
        if (loadedImage != null) {
            isEditChange = true;
            original_img = loadedImage;
            filtered_img = loadedImage;
            img_main_background.setImageBitmap(loadedImage);
        }
    }

    /**
     * Crops the top history entry. With an empty history, a message is shown instead.
     */
    public void Crop_Image() {
        if (imageArray.size() > 0 && imageArray != null) {

            String pic_path = imageArray.get(imageArray.size() - 1);
            AppLog.logInfo(TAG, "file_path:: " + pic_path);

            Normal_Crop_Image(pic_path);


        } else {
            alert.showMessage(getActivity(), getString(R.string.Picture_not_exist_in_memory_card));
        }
    }

    /**
     * Asks the system picker for any image with ACTION_GET_CONTENT, using request 292. The
     * progress indicator turned on here is turned off again in onActivityResult.
     */
    public void Image_From_Gallery() {

        try {
            clearAdView(false);
            setProgress(true);
            final Intent intent = new Intent();
            intent.setType("image/*");
            intent.setAction(Intent.ACTION_GET_CONTENT);
            intent.setFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
            processDirectAd(getActivity(), new OnAdsListner() {
                @Override
                public void onAdsDismissed() {
                    startActivityForResult(intent, 292);
                }
            });

        } catch (Exception e) {
            AppLog.logException(e);
        }

    }

    /**
     * Scales both sides by the same factor and truncates: 2080x1560 at 0.5 becomes 1040x780.
     */
    public Bitmap ScaleBitmap(Bitmap bm, float bitmapSize) {
        int newHeight = (int) (bm.getHeight() * bitmapSize);
        int newWidth = (int) (bm.getWidth() * bitmapSize);
        Bitmap scaledBitmap = Bitmap.createScaledBitmap(bm, newWidth, newHeight, true);
        return scaledBitmap;
    }

    /**
     * Shown on back when edits are unsaved. Yes increments the "save_image_count" preference and
     * exports through saveImageFin. No returns to StartActivity with the task cleared, after the
     * ad step. Close only dismisses.
     */
    public void ShowSaveChangesDialog() {

        final Dialog dialogspinner = new Dialog(AppUtils.getDialogContext(getActivity()));
        dialogspinner.requestWindowFeature(Window.FEATURE_NO_TITLE);

        if (dialogspinner.getWindow() != null) {
            dialogspinner.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            dialogspinner.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);

            View view = getLayoutInflater().inflate(R.layout.dialog_save_change, null);
            TextView headerTitle = view.findViewById(R.id.tvTitleText);
            headerTitle.setTypeface(AppUtils.getTypeface(getActivity()));
            ImageView iv_close_dialog = view.findViewById(R.id.iv_close_dialog);
            TextView txt_yes = view.findViewById(R.id.txt_save);
            TextView txt_no = view.findViewById(R.id.txt_exit);

            dialogspinner.setContentView(view);
            dialogspinner.show();

            iv_close_dialog.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    processAd();
                    rotateAd();
                    dialogspinner.dismiss();
                }
            });

            txt_yes.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    processAd();
                    rotateAd();
                    int save_intent_count = AppUtils.getIntPref(getActivity(), "save_image_count", 0);
                    save_intent_count++;
                    AppUtils.setIntPref(getActivity(), "save_image_count", save_intent_count);
                    dialogspinner.dismiss();
                    saveImageFin();
                }
            });

            txt_no.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    processAd();
                    rotateAd();
                    dialogspinner.dismiss();
                    final Intent intent = new Intent(DashActivity.this, StartActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
                            Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    processDirectAd(getActivity(), new OnAdsListner() {
                        @Override
                        public void onAdsDismissed() {
                            startActivity(intent);
                            getActivity().finish();
                        }
                    });

                }
            });
        }
    }

    /**
     * Shown on back while a panel is open. Yes commits the view as a new history step, the same
     * way the save button does. No discards the panel's live changes by showing the top history
     * entry again. Both close the open panel and clear the filter and overlay.
     */
    public void ShowSaveChangesDialog2() {

        final Dialog dialogspinner = new Dialog(AppUtils.getDialogContext(getActivity()));
        dialogspinner.requestWindowFeature(Window.FEATURE_NO_TITLE);

        if (dialogspinner.getWindow() != null) {
            dialogspinner.getWindow().setBackgroundDrawableResource(android.R.color.transparent);

            WindowManager.LayoutParams lparams = new WindowManager.LayoutParams();
            Window window = dialogspinner.getWindow();

            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

            lparams.copyFrom(window.getAttributes());

            window.setAttributes(lparams);

            View view = getLayoutInflater().inflate(R.layout.dialog_save_change, null);
            TextView headerTitle = view.findViewById(R.id.tvTitleText);
            headerTitle.setTypeface(AppUtils.getTypeface(getActivity()));
            ImageView iv_close_dialog = view.findViewById(R.id.iv_close_dialog);
            TextView txt_yes = view.findViewById(R.id.txt_save);
            TextView txt_no = view.findViewById(R.id.txt_exit);

            dialogspinner.setContentView(view);
            dialogspinner.show();

            iv_close_dialog.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialogspinner.dismiss();
                }
            });

            txt_yes.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    Bitmap bitmapView = AppUtils.captureView(layout_main_frame);
                    // Named by history length, like the other commits, so the file name matches
                    // the index the entry will take.
                    String finalBitmapPath = AppUtils.saveBitmap(getApplicationContext(), bitmapView, String.valueOf(imageArray.size()));
                    addImageArray(finalBitmapPath);
                    displayImage(finalBitmapPath, false);
                    checkForUndoRedoImage();

                    isEditChange = true;

                    if (effects_hor.getVisibility() == View.VISIBLE) {
                        hideView(effects_hor);
                    } else if (pixel_hor.getVisibility() == View.VISIBLE) {
                        hideView(pixel_hor);
                    } else if (frame_hor.getVisibility() == View.VISIBLE) {
                        hideView(frame_hor);
                    } else if (ll_bottom_view_color.getVisibility() == View.VISIBLE) {
                        hideView(ll_bottom_view_color);
                        hideView(ll_adjustSeekbar);
                    }
                    iv_alldata.setVisibility(View.VISIBLE);
                    ll_img_undo.setVisibility(View.VISIBLE);
                    ll_img_redo.setVisibility(View.VISIBLE);
                    ll_img_reset.setVisibility(View.VISIBLE);
                    img_main_background.setColorFilter(null);
                    frame.setBackgroundDrawable(null);
                    dialogspinner.dismiss();
                }
            });

            txt_no.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    iv_alldata.setVisibility(View.VISIBLE);
                    ll_img_undo.setVisibility(View.VISIBLE);
                    ll_img_redo.setVisibility(View.VISIBLE);
                    ll_img_reset.setVisibility(View.VISIBLE);

                    displayImage(imageArray.get(imageArray.size() - 1), false);

                    isEditChange = true;

                    if (effects_hor.getVisibility() == View.VISIBLE) {
                        hideView(effects_hor);
                    } else if (pixel_hor.getVisibility() == View.VISIBLE) {
                        hideView(pixel_hor);
                    } else if (frame_hor.getVisibility() == View.VISIBLE) {
                        hideView(frame_hor);
                    } else if (ll_bottom_view_color.getVisibility() == View.VISIBLE) {
                        hideView(ll_bottom_view_color);
                        hideView(ll_adjustSeekbar);
                    }
                    img_main_background.setColorFilter(null);
                    frame.setBackgroundDrawable(null);
                    dialogspinner.dismiss();

                }
            });
        }
    }

    /**
     * Compares against 100, the centre of the 0..200 sliders. The temperature branch of the seek
     * bar listener checks 255 itself.
     */
    public void checkForAdjustmentResetImage() {
        if (seekbar_adjust_color.getProgress() == 100){
            img_reset_adjustment.setImageResource(R.drawable.ic_reset_disable);
            ll_reset_adjustment.setOnClickListener(null);
        }else {
            img_reset_adjustment.setImageResource(R.drawable.ic_reset);
            ll_reset_adjustment.setOnClickListener(mOnClickListener);
        }
    }
    /**
     * Undo needs more than one entry, because entry 0 is the starting photo. Redo needs a
     * non-empty redo list. Reset is enabled when either holds. Each button is turned off by
     * removing its click listener as well as changing its icon.
     */
    public void checkForUndoRedoImage() {
        if (imageArray.size() > 1) {
            img_undo.setImageResource(R.drawable.ic_undo);
            ll_img_undo.setOnClickListener(mOnClickListener);
        } else {
            img_undo.setImageResource(R.drawable.ic_undo_disable);
            ll_img_undo.setOnClickListener(null);
        }

        if (imageArrayRedo.size() > 0) {
            img_redo.setImageResource(R.drawable.ic_redo);
            ll_img_redo.setOnClickListener(mOnClickListener);
        } else {
            img_redo.setImageResource(R.drawable.ic_redo_disable);
            ll_img_redo.setOnClickListener(null);
        }

        if (imageArray.size() > 1 || imageArrayRedo.size() > 0) {
            img_reset.setImageResource(R.drawable.ic_reset);
            ll_img_reset.setOnClickListener(mOnClickListener);
        } else {
            img_reset.setImageResource(R.drawable.ic_reset_disable);
            ll_img_reset.setOnClickListener(null);
        }
        AppLog.log(TAG, "imageArray.size()==> " + imageArray.size());
        AppLog.log(TAG, "imageArrayRedo.size()==> " + imageArrayRedo.size());
    }

    /**
     * Extracts every file entry into extractFolder using a 2048-byte buffer and creates the parent
     * folders first. Directory entries create only their parent path. Any exception stops the
     * extraction and is logged.
     */
    public void extractFolder(String zipFile, String extractFolder) {
        int BUFFER = 2048;
        try {
            File file = new File(zipFile);

            ZipFile zip = new ZipFile(file);


            new File(extractFolder).mkdir();
            Enumeration<? extends ZipEntry> zipFileEntries = zip.entries();

            while (zipFileEntries.hasMoreElements()) {
                ZipEntry entry = zipFileEntries.nextElement();
                String currentEntry = entry.getName();

                // An entry is written only when its name, resolved with the zip file as parent,
                // has a canonical path that starts with the zip file's path.
                if (new File(file, entry.getName()).getCanonicalPath().startsWith(String.valueOf(file))) {
                    File destFile = new File(extractFolder, currentEntry);
                    destFile.getParentFile().mkdirs();
                    if (!entry.isDirectory()) {
                        BufferedInputStream is = new BufferedInputStream(zip.getInputStream(entry));
                        int currentByte;
                        byte data[] = new byte[BUFFER];
                        FileOutputStream fos = new FileOutputStream(destFile);
                        BufferedOutputStream dest = new BufferedOutputStream(fos, BUFFER);
                        while ((currentByte = is.read(data, 0, BUFFER)) != -1) {
                            dest.write(data, 0, currentByte);
                        }
                        dest.flush();
                        dest.close();
                        is.close();
                    }
                }


            }
            zip.close();
        } catch (Exception e) {
            AppLog.logInfo(TAG, "ERROR: " + e.getMessage());
        }

    }

    /**
     * Unzips frames.zip into the storage root in the background, then on the UI thread stores the
     * new file count in "FRAME_FILE_TOTAL_COUNT" and deletes the zip.
     */
    public void extractZIP() {
        new AsyncTask<Void, String, Void>() {

            @Override
            public void onPreExecute() {

                super.onPreExecute();
            }

            @Override
            public Void doInBackground(Void... params) {

                try {
                    extractFolder(Ziproot, UnZiproot);

                } catch (Exception e) {
                    AppLog.logException(e);
                }

                return null;

            }

            @Override
            public void onPostExecute(Void result) {

                super.onPostExecute(result);

                // The on-disk count is stored here for initPathForFrames to compare against on
                // later starts. fileList still holds what initPathForFrames counted, so it is
                // emptied first.
                fileList.clear();
                AppUtils.setIntPref(getActivity(), "FRAME_FILE_TOTAL_COUNT", getfileSize(audioFroot));
                // Deletion is tried three ways in turn: the plain path, its canonical form, and a
                // file of the same name in app-private storage. Each is tried only if the file
                // still exists.
                File file = new File(Ziproot);
                file.delete();

                if (file.exists()) {
                    try {
                        file.getCanonicalFile().delete();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    if (file.exists()) {
                        getApplicationContext().deleteFile(file.getName());
                    }

                }

            }

            @Override
            public void onProgressUpdate(String... prog) {

            }

        }.execute();

    }
    public ArrayList<String> getfile(File dir) {
        File listFile[] = dir.listFiles();
        if (listFile != null && listFile.length > 1) {
            Arrays.sort(listFile, new Comparator<File>() {
                @Override
                public int compare(File o1, File o2) {
                    return o1.getName().compareTo(o2.getName());
                }
            });
        }

        if (listFile != null && listFile.length > 0) {
            for (int i = 0; i < listFile.length; i++) {

                if (listFile[i].isDirectory()) {
                    fileSnowList.add(listFile[i].getAbsolutePath());
                    getfileSize(listFile[i]);
                } else {
                    if (listFile[i].getName().endsWith(".data")) {
                        if (!listFile[i].getName().endsWith("down.data") && !listFile[i].getName().endsWith("thumb.data")) {
                            fileSnowList.add("file://" + listFile[i].getAbsolutePath());
                        }
                    }

                }

            }
        }
        return fileSnowList;
    }

    /**
     * Walks the tree recursively and adds each subfolder and each ".data" file to fileList. The
     * return value is the total size of fileList, not a count for this folder alone, so callers
     * clear the list first when they need a fresh count.
     */
    public int getfileSize(File dir) {
        File listFile[] = dir.listFiles();
        if (listFile != null && listFile.length > 0) {
            for (int i = 0; i < listFile.length; i++) {

                if (listFile[i].isDirectory()) {
                    fileList.add(listFile[i]);
                    getfileSize(listFile[i]);
                } else {
                    if (listFile[i].getName().endsWith(".data")) {
                        fileList.add(listFile[i]);
                    }

                }
            }
        }
        return fileList.size();
    }

    /**
     * Fades the view to alpha 0 over 100 ms and sets GONE only when the fade ends, so
     * getVisibility still reports VISIBLE right after the call. The animator and its listener
     * belong to the view, so a showView that follows at once replaces this listener and the GONE
     * is never applied.
     */
    public void hideView(final View v) {
        v.animate().alpha(0f)
                .setDuration(100)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        v.setVisibility(View.GONE);
                    }
                });
    }

    /**
     * Bakes the current ColorFilter into the bitmap. The view is captured as drawn, the filter is
     * cleared, and the capture becomes the image, so a new filter starts from the adjusted pixels.
     * Any other view is ignored.
     */
    public void loadNewBitmaptoImageView(ImageView imageView) {
        if (imageView == img_main_background) {
            Bitmap bitmapView = AppUtils.captureView(img_main_background);
            imageView.setColorFilter(null);
            imageView.setImageBitmap(bitmapView);
        }
    }

    /**
     * Commits the view as a new history step. The flags are cleared first, the capture is saved
     * under the history length, and the saved file is shown with the filter removed. The frame
     * overlay is also hidden when isFromFrames is set.
     */
    public void loadPrevBitmap(ImageView imageView) {
        isFromFilter = false;
        isFromAdjustMent = false;

        Bitmap bitmapView = AppUtils.captureView(imageView);
        String finalBitmapPath = AppUtils.saveBitmap(getActivity(), bitmapView, String.valueOf(imageArray.size()));
        addImageArray(finalBitmapPath);
        // runOnUiThread runs the block at once when already on the UI thread and posts it
        // otherwise.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                imageLoader.displayImage(imageArray.get(imageArray.size() - 1), img_main_background);
                img_main_background.setColorFilter(null);
                if (isFromFrames) {
                    frame.setVisibility(View.GONE);
                }
            }
        });
        AppLog.log(TAG, "ImageArrayUndo Size ==> " + String.valueOf(imageArray.size()));

    }

    /**
     * Handles three request codes: 444 (text editor result), 292 (gallery pick) and 222 (frame
     * picker). Other codes only reset the progress indicator and reload the ad.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        setProgress(false);
        AppLog.logInfo(TAG, "requestCode: " + requestCode);
        AppLog.logInfo(TAG, "resultCode : " + resultCode);
        if (AppUtils.isAdAllowed(getActivity())) {
            startLoadAdd(R.id.adLayout);
        }
        if (requestCode == 444) {

            if (resultCode == RESULT_OK) {
                // Only a non-empty "text_path" becomes a new history entry and is shown.
                if (data != null && data.getExtras() != null && data.getExtras().containsKey("text_path")) {
                    String filePath = data.getStringExtra("text_path");
                    if (filePath != null && filePath.length() != 0) {
                        try {
                            AppLog.logInfo(TAG, "addImageArray  onActivityResult:------------- ");
                            addImageArray(filePath);
                            AppLog.log(TAG, "imageArray ==> " + imageArray.size());
                            displayImage(filePath, false);
                            checkForUndoRedoImage();
                        } catch (Exception e) {
                            AppLog.logException(e);
                        }
                    }
                }
            }
        } else if (requestCode == 292) {
            if (resultCode == RESULT_OK) {
                processAd();
                rotateAd();
                if (data != null && data.getData() != null) {
                    Uri selectedImageUri = data.getData();
                    AppLog.logInfo(TAG, "tmp_fileUri : " + selectedImageUri.getPath());
                    // A content URI is turned into a file path. If no path comes back, fileUri
                    // keeps its earlier value.
                    String selectedImagePath = UriPathResolver.getPathFromUri(getActivity(), selectedImageUri);
                    if (selectedImagePath != null && selectedImagePath.length() != 0) {
                        AppLog.logInfo(TAG, "selectedImagePath : " + selectedImagePath);
                        fileUri = new File(selectedImagePath);
                        AppLog.logInfo(TAG, "fileUri : " + fileUri.getAbsolutePath());
                    }
                }
                if ((fileUri != null) && (fileUri.exists())) {
                    // The picked image is shown and becomes file_path, but it is not added to the
                    // history.
                    file_path = fileUri.getAbsolutePath();
                    AppLog.logInfo(TAG, "file_path::" + file_path);
                    displayImage(file_path, false);


                } else {
                    alert.showMessage(getActivity(), getString(R.string.Picture_not_exist_in_memory_card));
                }
                checkForUndoRedoImage();
            }
        } else if (requestCode == 222 && resultCode == RESULT_OK) {

            if (data != null && data.getExtras() != null && data.getExtras().containsKey("Frame_Array")) {

                framesData.clear();
                // The list is replaced by the one in the result, so the clear() above acts on the
                // old list.
                framesData = data.getStringArrayListExtra("Frame_Array");
                AppLog.log(TAG, "framesData Size==> " + framesData.size());
                if (framesData != null && !framesData.isEmpty()) {
                    try {
                        ll_img_crop.setBackgroundColor(getResources().getColor(R.color.back_bottom_menu_selected));
                        // getInt returns 0 when "Frame_Position" is missing, so the first frame is
                        // then selected.
                        selectedPos = data.getExtras().getInt("Frame_Position");
                        AppLog.log(TAG, "Selected Pos==> " + selectedPos);
                        // The frame models build in the background while the strip fades in, and
                        // the chosen frame is applied when that task finishes.
                        showFrames();
                        showView(frame_hor);

                        iv_alldata.setVisibility(View.GONE);
                        ll_img_undo.setVisibility(View.INVISIBLE);
                        ll_img_redo.setVisibility(View.INVISIBLE);
                        ll_img_reset.setVisibility(View.INVISIBLE);
                    } catch (Exception e) {
                        AppLog.logException(e);
                    }
                }

            }
            checkForUndoRedoImage();
        }
    }

    /**
     * With a panel open, back offers to commit or discard it. On the main toolbar, back asks to
     * save if isEditChange is set, and otherwise finishes.
     */
    @Override
    public void onBackPressed() {
        if (iv_alldata.getVisibility() == View.GONE) {
            ShowSaveChangesDialog2();
        } else {
            processAd();
            rotateAd();
            iv_alldata.setVisibility(View.VISIBLE);
            ll_img_undo.setVisibility(View.VISIBLE);
            ll_img_redo.setVisibility(View.VISIBLE);
            ll_img_reset.setVisibility(View.VISIBLE);
            if (isEditChange) {
                ShowSaveChangesDialog();
            } else {
                getActivity().finish();
            }
        }

    }

    /**
     * Order matters: the history is cleared and seeded with file_path before initView reads it,
     * and the image loader is set up before its caches are cleared. Without an "image_uri" extra,
     * finish() is called but setup still continues.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dash);
        iv_alldata = findViewById(R.id.iv_alldata);

        initBC();

        if (getIntent() != null && getIntent().getExtras() != null && getIntent().getExtras().containsKey("image_uri")) {
            file_path = getIntent().getExtras().getString("image_uri");
            AppLog.log(TAG, "file_path==> " + file_path);
            if (!file_path.startsWith("file://")) file_path = "file://" + file_path;
        } else {
            finish();
        }
        imageArray.clear();
        imageArrayRedo.clear();
        addImageArray(file_path);
        initImageLoader();
        imageLoader.clearMemoryCache();
        imageLoader.clearDiskCache();
        initBroadcastReceiver();
        // The lookup filter and the GPU image object are created once and shared by every filter
        // task.
        filter = new GPUImageLookupFilter();
        gpuImage = new jp.co.cyberagent.android.gpuimage.GPUImage(getActivity());
        initPathForFrames();
        initView();


    }

    /**
     * Unregisters both receivers, clears caches and releases the ad view before calling super. An
     * exception in any step is logged, and super.onDestroy still runs.
     */
    @Override
    public void onDestroy() {
        try {
            destroyBC();
            AppUtils.clearCaches();
            clearAdView(true);
            destoryBroadcastReceiver();
        } catch (Exception e) {
            AppLog.logException(e);
        }
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        AppLog.logInfo(TAG, "onResume");
    }

    /**
     * Clears the highlight on all six adjustment items and sets every From flag to false, so no
     * adjustment is active until the caller selects one.
     */
    public void resetMainIndicatorView() {
        ll_img_brightness.setBackgroundColor(getResources().getColor(R.color.back_bottom_menu_unselected));
        ll_img_contrast.setBackgroundColor(getResources().getColor(R.color.back_bottom_menu_unselected));
        ll_img_exposure.setBackgroundColor(getResources().getColor(R.color.back_bottom_menu_unselected));
        ll_img_hue.setBackgroundColor(getResources().getColor(R.color.back_bottom_menu_unselected));
        ll_img_saturation.setBackgroundColor(getResources().getColor(R.color.back_bottom_menu_unselected));
        ll_img_temp.setBackgroundColor(getResources().getColor(R.color.back_bottom_menu_unselected));
        FromBrightness = false;
        FromContrast = false;
        FromExposure = false;
        FromHue = false;
        FromSaturation = false;
        FromTemp = false;
    }

    /**
     * Fits the bitmap inside maxWidth x maxHeight, keeping its aspect ratio, and centres it on
     * black. A 2000x1000 bitmap in 1000x1000 becomes 1000x500 drawn at y 250. A 1000x2000 bitmap
     * first scales by width to 1000x2000, which is too tall, so it is rescaled by height to
     * 500x1000 and drawn at x 250. Sizes that are not positive, or a null bitmap, return the input
     * unchanged.
     */
    public Bitmap scaleBitmap(Bitmap sentBitmap, int maxWidth, int maxHeight) {
        AppLog.logWarning(TAG, "MaxWidth and MaxHeight are " + maxWidth + "--" + maxHeight);

        if (maxWidth <= 0 || maxHeight <= 0 || sentBitmap == null) {
            return sentBitmap;
        }
        int sentWidth = sentBitmap.getWidth();
        int sentHeight = sentBitmap.getHeight();

        float widthScaleFactor = (float) maxWidth / (float) sentWidth;
        float heightScaleFactor = (float) maxHeight / (float) sentHeight;
        int width = (int) Math.floor((widthScaleFactor * sentWidth));
        int height = (int) Math.floor((widthScaleFactor * sentHeight));

        // The width-based fit is tried first and replaced by the height-based fit only when it
        // overflows either limit.
        if (width > maxWidth || height > maxHeight) {
            width = (int) Math.floor((heightScaleFactor * sentWidth));
            height = (int) Math.floor((heightScaleFactor * sentHeight));
        }

        Bitmap scaledBitmap = Bitmap.createScaledBitmap(sentBitmap, width, height, true);

        int widthSpace = maxWidth - width;
        int heightSpace = maxHeight - height;
        Bitmap maskBitmap = Bitmap.createBitmap(maxWidth, maxHeight,
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(maskBitmap);
        Paint paint = new Paint();
        paint.setColor(Color.BLACK);
        paint.setStyle(Paint.Style.FILL);
        canvas.drawRect(0, 0, canvas.getWidth(), canvas.getHeight(), paint);

        float maskRatio = (float) width / (float) height;
        float sentRation = (float) maxWidth / (float) maxHeight;
        // A wider-than-target result is pinned left and centred vertically. A narrower one is
        // pinned top and centred horizontally.
        canvas.drawBitmap(scaledBitmap, (maskRatio >= sentRation ? 0 : widthSpace / 2.0f), (maskRatio < sentRation ? 0 : heightSpace / 2.0f), null);

        return maskBitmap;
    }

    /**
     * Scans the file into the media store to obtain a content URI, then on the UI thread offers an
     * ATTACH_DATA "Set as" chooser after the ad step. If building that intent throws, the image is
     * opened with ACTION_VIEW instead. Paths that are not regular files are ignored.
     */
    public void setAsWallPaper(final String path) {
        try {
            final File file = new File(path);
            if (file.isFile() == true) {
                MediaScannerConnection.scanFile(getActivity(), new String[]{
                                file.toString()}, null,
                        new MediaScannerConnection.OnScanCompletedListener() {
                            @Override
                            public void onScanCompleted(String path, final Uri picUri) {
                                try {
                                    getActivity().runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            AppLog.logInfo(TAG, "picUri : " + String.valueOf(picUri));
                                            try {
                                                final Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
                                                intent.addCategory(Intent.CATEGORY_DEFAULT);
                                                intent.setDataAndType(picUri, "image/*");
                                                intent.putExtra("mimeType", "image/*");
                                                processDirectAd(getActivity(), new OnAdsListner() {
                                                    @Override
                                                    public void onAdsDismissed() {
                                                        startActivity(Intent.createChooser(intent, "Set as:"));
                                                    }
                                                });
                                            } catch (Exception ex) {
                                                AppLog.logException(ex);
                                                try {
                                                    final Intent intent = new Intent();
                                                    intent.setAction(Intent.ACTION_VIEW);
                                                    intent.setDataAndType(picUri, "image/*");
                                                    processDirectAd(getActivity(), new OnAdsListner() {
                                                        @Override
                                                        public void onAdsDismissed() {
                                                            startActivity(intent);
                                                        }
                                                    });
                                                } catch (Exception e) {
                                                    AppLog.logException(e);
                                                }
                                            }

                                        }
                                    });
                                } catch (Exception e) {
                                    AppLog.logException(e);
                                    alert.showMessage(getActivity(), getString(R.string.Fail_to_load_image));
                                }
                            }
                        });
            }
        } catch (Exception e) {
            AppLog.logException(e);
            alert.showMessage(getActivity(), getString(R.string.Fail_to_load_image));
        }
    }

    /**
     * Builds the post-export dialog: a preview of the saved file, share buttons, "set as" actions,
     * and buttons to close or go back. Any earlier share dialog is dismissed first, and the
     * preview's cache entries are removed so a reused file name shows the new pixels.
     */
    public void showSaveSharePhotoDialog(final Activity activity, final String image_path) {
        try {
            dismissAlertDialog();
            AlertDialog.Builder builder = new AlertDialog.Builder(AppUtils.getDialogContext(activity));
            View view = activity.getLayoutInflater().inflate(R.layout.dialog_share_photo_layout, null);
            builder.setView(view);

            imageLoader.clearDiskCache();
            imageLoader.clearMemoryCache();
            ImageView ivCropPhoto = view.findViewById(R.id.crop_photo);

            if (image_path.startsWith("file://")) {
                DiskCacheUtils.removeFromCache(image_path, imageLoader.getDiskCache());
                MemoryCacheUtils.removeFromCache(image_path, imageLoader.getMemoryCache());
                imageLoader.displayImage(image_path, ivCropPhoto);

            } else {
                DiskCacheUtils.removeFromCache("file://" + image_path, imageLoader.getDiskCache());
                MemoryCacheUtils.removeFromCache("file://" + image_path, imageLoader.getMemoryCache());
                imageLoader.displayImage("file://" + image_path, ivCropPhoto);

            }

            ImageView ivShareFacebook = view.findViewById(R.id.share_facebook);
            ivShareFacebook.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        dismissAlertDialog();
                        setProgress(true);
                        // Each app share button closes the dialog, turns on progress, and passes
                        // one fixed package name to AdIds.shareToApp.
                        AdIds.shareToApp(activity, image_path, getString(R.string.app_name), "com.facebook.katana");
                    } catch (Exception e) {
                        AppLog.logException(e);
                    }
                }
            });

            ImageView ivShareWhatup = view.findViewById(R.id.share_whatup);
            ivShareWhatup.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        dismissAlertDialog();
                        setProgress(true);
                        AdIds.shareToApp(activity, image_path, getString(R.string.app_name), "com.whatsapp");
                    } catch (Exception e) {
                        AppLog.logException(e);
                    }
                }
            });

            ImageView ivShareInstagram = view.findViewById(R.id.share_instagram);
            ivShareInstagram.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        dismissAlertDialog();
                        setProgress(true);
                        AdIds.shareToApp(activity, image_path, getString(R.string.app_name), "com.instagram.android");
                    } catch (Exception e) {
                        AppLog.logException(e);
                    }
                }
            });

            ImageView ivShareGPlus = view.findViewById(R.id.share_gplus);
            ivShareGPlus.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        dismissAlertDialog();
                        setProgress(true);
                        AdIds.shareToApp(activity, image_path, getString(R.string.app_name), "com.google.android.apps.plus");
                    } catch (Exception e) {
                        AppLog.logException(e);
                    }
                }
            });

            ImageView ivShareTwitter = view.findViewById(R.id.share_twitter);
            ivShareTwitter.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        dismissAlertDialog();
                        setProgress(true);
                        AdIds.shareToApp(activity, image_path, getString(R.string.app_name), "com.twitter.android");
                    } catch (Exception e) {
                        AppLog.logException(e);
                    }
                }
            });

            ImageView ivShareSharechat = view.findViewById(R.id.share_other);
            ivShareSharechat.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        dismissAlertDialog();
                    } catch (Exception e) {
                        AppLog.logException(e);
                    }
                    setProgress(true);
                    // The generic share goes through AdIds.shareToAny, so any app that accepts the
                    // image can be chosen.
                    AdIds.shareToAny(activity, image_path, getString(R.string.app_name));

                }
            });

            ImageView ivCloseDialogInfo = view.findViewById(R.id.iv_close_dialog_ss);
            ivCloseDialogInfo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismissAlertDialog();
                    // Counts a completed save session in the "save_image_count" preference, the
                    // same counter the save-changes dialog increments.
                    int save_intent_count = AppUtils.getIntPref(getActivity(), "save_image_count", 0);
                    save_intent_count++;
                    AppUtils.setIntPref(getActivity(), "save_image_count", save_intent_count);
                    AppLog.logInfo(TAG, "!!! SAVE_IMAGE_COUNT: " + AppUtils.getIntPref(getActivity(), "save_image_count", 0));

                    // Returns to StartActivity and clears the back stack, after the ad step.
                    final Intent intent = new Intent(DashActivity.this, StartActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
                            Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    processDirectAd(getActivity(), new OnAdsListner() {
                        @Override
                        public void onAdsDismissed() {
                            startActivity(intent);
                            activity.finish();
                        }
                    });

                }
            });

            ImageView ivBackDialogInfo = view.findViewById(R.id.iv_back_dialog_ss);
            ivBackDialogInfo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismissAlertDialog();
                }
            });

            Button btn_setAs = view.findViewById(R.id.btn_setAs);
            btn_setAs.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Log.d(TAG, "file://" + image_path);
                    // Both "set as" controls pass the raw path, and setAsWallPaper checks that it
                    // is a file.
                    setAsWallPaper(image_path);
                }
            });
            TextView txt_setAs = view.findViewById(R.id.txt_setAs);
            txt_setAs.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Log.d(TAG, "file://" + image_path);
                    setAsWallPaper(image_path);
                }
            });
            // A share button stays visible only when its target package is installed, so the
            // listeners set above matter only for those apps.
            if (AppUtils.isAppInstalled(activity, "com.facebook.katana")) {
                ivShareFacebook.setVisibility(View.VISIBLE);
            } else {
                ivShareFacebook.setVisibility(View.GONE);
            }

            if (AppUtils.isAppInstalled(activity, "com.whatsapp")) {
                ivShareWhatup.setVisibility(View.VISIBLE);
            } else {
                ivShareWhatup.setVisibility(View.GONE);
            }

            if (AppUtils.isAppInstalled(activity, "com.instagram.android")) {
                ivShareInstagram.setVisibility(View.VISIBLE);
            } else {
                ivShareInstagram.setVisibility(View.GONE);
            }

            if (AppUtils.isAppInstalled(activity, "com.google.android.apps.plus")) {
                ivShareGPlus.setVisibility(View.VISIBLE);
            } else {
                ivShareGPlus.setVisibility(View.GONE);
            }

            if (AppUtils.isAppInstalled(activity, "com.twitter.android")) {
                ivShareTwitter.setVisibility(View.VISIBLE);
            } else {
                ivShareTwitter.setVisibility(View.GONE);
            }

            // The dialog is created and shown after all listeners are set, and materialDialog
            // keeps it so dismissAlertDialog can close it from any button.
            materialDialog = builder.create();
            Window window = materialDialog.getWindow();
            window.setBackgroundDrawableResource(android.R.color.transparent);
            materialDialog.show();

            int button_color = Color.parseColor(AppUtils.getStringPref(activity, "APP_COLOR_THEME", "#212121"));
            materialDialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(button_color);
            materialDialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(button_color);
        } catch (Exception e) {
            AppLog.logException(e);
        }
    }

    /**
     * Fades the view to alpha 1 over 100 ms and sets VISIBLE only when the fade ends, so
     * getVisibility still reports GONE during the fade.
     */
    public void showView(final View v) {
        v.animate().alpha(1f)
                .setDuration(100)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        v.setVisibility(View.VISIBLE);
                    }
                });
    }

    /**
     * Same commit as the ImageView overload, but captures a whole FrameLayout.
     */
    public void loadPrevBitmap(FrameLayout linearLayout) {
        isFromFilter = false;
        isFromAdjustMent = false;

        Bitmap bitmapView = AppUtils.captureView(linearLayout);
        String finalBitmapPath = AppUtils.saveBitmap(getActivity(), bitmapView, String.valueOf(imageArray.size()));
        addImageArray(finalBitmapPath);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                imageLoader.displayImage(imageArray.get(imageArray.size() - 1), img_main_background);
                img_main_background.setColorFilter(null);
                if (isFromFrames) {
                    frame.setVisibility(View.GONE);
                }
            }
        });
        AppLog.log(TAG, "ImageArrayUndo Size ==> " + String.valueOf(imageArray.size()));

    }

    /**
     * Highlights one adjustment item. Callers clear the others first with resetMainIndicatorView.
     */
    public void AdjustmentSelected(LinearLayout linearLayout){
        linearLayout.setBackgroundColor(getResources().getColor(R.color.back_bottom_menu_selected));
    }

    /**
     * Applies one lookup filter in the background; position is the tapped list position.
     */
    public class ApplayFilterFilesTask extends AsyncTask<Void, Void, Bitmap> {
        /**
         * Position in the effects strip, where 0 means no filter.
         */
        int position;
        /**
         * The result bitmap. It starts as filtered_img, so a failure inside the filter step still
         * returns the unfiltered source.
         */
        Bitmap bm;

        public ApplayFilterFilesTask(int position) {
            this.position = position;
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            setProgress(true);
        }

        /**
         * Position p > 0 loads the drawable named "lookup" + (p - 1), so position 5 uses
         * "lookup4". That bitmap is set on the shared filter, filtered_img is set as the source,
         * and the rendered result is read back.
         */
        @Override
        public Bitmap doInBackground(Void... params) {
            try {
                bm = filtered_img;
                if (position == 0) {
                    bm = filtered_img;
                } else {
                    filter.setBitmap(BitmapFactory.decodeResource(getResources(), getResources().getIdentifier("lookup" + (position - 1), "drawable", getPackageName())));
                    gpuImage.setImage(bm);
                    gpuImage.setFilter(filter);
                    bm = gpuImage.getBitmapWithFilterApplied();
                }
            } catch (Exception e) {
                AppLog.logException(e);
            }
            return bm;
        }

        @Override
        public void onPostExecute(Bitmap bitmap) {
            super.onPostExecute(bitmap);
            setProgress(false);
            // A null result leaves the current image on screen. In both cases the progress
            // indicator is turned off first.
            if (bitmap != null) {
                img_main_background.setImageBitmap(bitmap);
            }
        }
    }

    public class SaveFilesTask extends AsyncTask<FrameLayout, Void, String> {
        final boolean isShare;
        final boolean isFinish;

        public SaveFilesTask(boolean isShare, boolean isFinish) {
            this.isShare = isShare;
            this.isFinish = isFinish;
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            setProgress(true);

        }

        @Override
        public String doInBackground(FrameLayout... params) {
            String photo_path = null;
            try {
                // The name uses whole seconds since the epoch, as in the other export paths.
                file_name = "Write Name on Photo_" + System.currentTimeMillis() / 1000;
                Bitmap bitmapView = AppUtils.captureView(params[0]);
                if (bitmapView != null) {
                    photo_path = AppUtils.saveBitmapToFile(getActivity(), bitmapView,
                            file_name, image_quality, photo_type);

                }
            } catch (Exception e) {
                AppLog.logError(getActivity(), "SaveFilesTask", e);
            }
            return photo_path;
        }

        @Override
        public void onPostExecute(String output) {
            super.onPostExecute(output);
            try {
                setProgress(false);
                if (output != null && output.length() != 0) {
                    isEditChange = false;
                    addImageArray("file://" + output);
                    if (isFinish) {
                        processDirectAd(getActivity(), new OnAdsListner() {
                            @Override
                            public void onAdsDismissed() {
                                getActivity().finish();
                            }
                        });
                    } else if (isShare) {
                        showSaveSharePhotoDialog(getActivity(), output);
                    }
                }
            } catch (Exception e) {
                Toast.makeText(getActivity(), R.string.failed_to_save, Toast.LENGTH_SHORT).show();
                AppLog.logException(e);
            }
        }
    }

    /**
     * Saves a given bitmap under the current history length, appends the saved path, and shows it
     * on img_main_background.
     */
    public class SaveImageBitmapFromBitmapTask extends AsyncTask<Bitmap, Void, String> {
        ImageView view;

        private SaveImageBitmapFromBitmapTask() {
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            setProgress(true);
        }

        @Override
        public String doInBackground(Bitmap... imageBitmap) {

            String finalBitmapPath = null;
            try {
                // The name is the history length at save time, so it matches the index the new
                // entry takes.
                String file_name = String.valueOf(imageArray.size());
                if (imageBitmap[0] != null) {
                    AppLog.logInfo(TAG, "file_name --> " + file_name);
                    finalBitmapPath = AppUtils.saveBitmap(getActivity(), imageBitmap[0], file_name);
                }
            } catch (Exception e) {
                AppLog.logError(getActivity(), "SaveFilesTask", e);
            }
            return finalBitmapPath;
        }

        @Override
        public void onPostExecute(String output) {
            super.onPostExecute(output);
            setProgress(false);
            addImageArray(output);
            AppLog.log(TAG, "imageArrayU ==> " + imageArray.size());
            imageLoader.displayImage(imageArray.get(imageArray.size() - 1), img_main_background);
            setProgress(false);
        }
    }

    /**
     * Parses the app status JSON from the "<package>.SPLASH_DATA" extra into ResponceData with
     * Gson. Status 1 or 2 clears the no-service flag, sets the ad-disabled flag from disabled_ad
     * (removing ads when it is 1), and offers an update when update_app is 1 or 2 and the remote
     * version code is higher. Status 3 sets the no-service flag and shows an alert.
     */
    public class UpdateAppStatusReciever extends BroadcastReceiver {
        private UpdateAppStatusReciever() {
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            AppLog.logInfo(TAG, "UpdateAppData UPDATE_ACTION Call:" + intent.getAction());
            if (intent.getAction().equals(getActivity().getPackageName() + ".UPDATE_ACTION")) {
                AppLog.logInfo(TAG, "UpdateAppData UPDATE_ACTION Call:");
                Bundle appData = intent.getExtras();
                if (appData != null && appData.containsKey(getActivity().getPackageName() + ".SPLASH_DATA")) {
                    String response = appData.getString(getActivity().getPackageName() + ".SPLASH_DATA");
                    if (response != null && response.length() > 0) {
                        AppLog.logInfo(TAG, "UpdateAppData response:" + response);

                        Type type = new TypeToken<ResponceData>() {
                        }.getType();
                        Gson gson = new Gson();
                        ResponceData responceData = gson.fromJson(response, type);

                        // Any other status code, or a null parse result, leaves every preference
                        // unchanged.
                        if (responceData != null &&
                                (responceData.statuscode == 1
                                        || responceData.statuscode == 2)) {
                            AppUtils.setBooleanPref(getActivity(), AppConstants.PREF_NO_SERVICE, false);

                            if (responceData.disabled_ad == 1) {
                                AppUtils.setBooleanPref(getActivity(), AppConstants.PREF_AD_DISABLED, true);
                                removeAd();
                            } else {
                                AppUtils.setBooleanPref(getActivity(), AppConstants.PREF_AD_DISABLED, false);
                            }

                            MetaValuesData metaValues = responceData.meta_values;
                            if (metaValues != null) {
                                if (metaValues.update_app == 1
                                        || metaValues.update_app == 2) {
                                    // The update dialog appears only when the remote
                                    // current_version_code is greater than the installed one.
                                    // Equal or lower versions show nothing.
                                    if (metaValues.current_version_code > AppUtils.getVersionCode(getActivity())) {
                                        alert.showUpdateDialog(getActivity(), responceData.meta_values.update_app, responceData.meta_values.update_url);
                                    }
                                }
                            }
                        } else if (responceData != null &&
                                responceData.statuscode == 3) {
                            AppUtils.setBooleanPref(getActivity(), AppConstants.PREF_NO_SERVICE, true);
                            alert.showAlert(getActivity(), getString(R.string.no_service_available), false, true);
                        }
                    }
                }
            }
        }
    }
}
