/*
 * Runs the start screen. On creation, a task-root instance asks for storage permission, sizes and
 * loads a web banner when a network is up, and preloads an interstitial ad. A tap on the start
 * button or gallery area starts ImagePicker with request code 291 once read access is held;
 * otherwise it asks for permission and lets onRequestPermissionsResult start the picker.
 * onActivityResult hands the result to the picker, which calls back onImagePicked, and
 * handlePickedImage then posts a runnable that depends on the path. Helper listener and runnable
 * classes reach private state through the static accessors, and Back wipes the scratch image
 * directory and its media-store rows before an exit dialog.
 */
package com.pridalor.android;

import android.Manifest.permission;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

import unnamed.AdCloseListener;
import unnamed.DelayedPickerRunnable;
import unnamed.DismissDialogListener;
import unnamed.ExitDialogListener;
import unnamed.GifErrorRunnable;
import unnamed.ImagePicker;
import unnamed.ImagePickListener;
import unnamed.ImageReadyRunnable;
import unnamed.InvalidImageRunnable;
import unnamed.MediaScanner;
import unnamed.NullPathRunnable;
import unnamed.PageLoadClient;
import unnamed.PickCancelEvent;
import unnamed.PickFailedRunnable;
import unnamed.PickResult;

public class OpenActivity extends Activity implements View.OnClickListener, ImagePickListener {
    /**
     * Set by deleteRecursive and passed on to MediaScanner.scanFile; it is 0 until the first
     * delete.
     */
    int sdkVersion;
    ProgressDialog progressDialog;
    private Context context;
    private  int requestCode;
    private int layoutSize,screenWidth,screenHeight;
    /**
     * clickPending makes onClick ignore further taps until it is cleared through setClickPending.
     */
    private boolean clickPending=false,ready=false;
    /**
     * Set on every start tap, so a permission grant starts the picker only after the user asked
     * for it, not after the request made in onCreate.
     */
    private boolean galleryRequested=false;
    /**
     * croppedPath is read from the picker right after it starts and is reused as the output path
     * by createPicker; pickedPath holds the last chosen file for getPickedPath.
     */
    private String croppedPath,pickedPath;
    private LinearLayout galleryLayout;
    private WebView webView;
    private InterstitialAd interstitialAd;
    private LinearLayout adViewLayout;
    private LinearLayout nativeAdLayout;
    private ImagePicker imagePicker;
    public  String adUrl="http://ads.example/BadgeAd/Android/startadsnew.php?id=com.pridalor.android";
    private TextView startText;
    /**
     * Only the first entry, read access, is ever checked; the whole array is requested at startup.
     */
    private static String[] permissions={permission.READ_EXTERNAL_STORAGE,permission.WRITE_EXTERNAL_STORAGE};
    AdRequest adRequest;
    /**
     * Scratch directory deleted, together with its media-store rows, when Back is pressed.
     */
    public  String imageDirectory=Environment.getExternalStorageDirectory().toString()+"/bichooser";

    /**
     * These static accessors let helper listeners and runnables read or change this activity's
     * private state and call its private methods.
     */
    public static WebView getWebView(OpenActivity openActivity) {
        return openActivity.webView;
    }

    public static void openInBrowser(OpenActivity openActivity, String url) {
        openActivity.openUrlInBrowser(url);
    }

    /**
     * Returns the value it stored, so a caller can set and test the flag in one expression.
     */
    public static boolean setClickPending(OpenActivity openActivity, boolean clickPending) {
        openActivity.clickPending = clickPending;
        return clickPending;
    }

    public static Context getContext(OpenActivity openActivity) {
        return openActivity.context;
    }

    public static void showAdThenCrop(OpenActivity openActivity, String path) {
        openActivity.showAdOrCropImage(path);
    }

    public static void loadTestAd(OpenActivity openActivity) {
        openActivity.requestTestAd();
    }

    public static void dismissProgressDialog(OpenActivity openActivity) {
        openActivity.hideProgress();
    }

    public static String getPickedPath(OpenActivity openActivity) {
        return openActivity.pickedPath;
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.mainscreen);
        // Only the root instance of the task builds the screen; an instance launched on top of an
        // existing task skips to finish below.
        if (isTaskRoot()) {
            context = this;

            //runtime permission
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
                // Only read access is tested; if it is missing, both storage permissions are
                // requested with code 1, and the answer starts nothing unless a tap has set
                // galleryRequested.
                if(!hasPermission(permissions[0])){
                    ActivityCompat.requestPermissions(this,permissions,1);
                }


            }

            // The screen size feeds the banner height here and the native ad height in
            // layoutNativeAd.
            Display display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
            DisplayMetrics outMetrics = new DisplayMetrics();
            display.getMetrics(outMetrics);
            this.screenWidth = outMetrics.widthPixels;
            this.screenHeight = outMetrics.heightPixels;
            final ImageButton imgBtnPick = (ImageButton) findViewById(R.id.btnStart);
            this.webView = (WebView) findViewById(R.id.webView);
            this.startText = (TextView) findViewById(R.id.txtStart);
            imgBtnPick.setOnClickListener(this);
            this.galleryLayout = (LinearLayout) findViewById(R.id.layoutGallery);
            this.galleryLayout.setOnClickListener(this);

            // Any failure while setting up the web view is swallowed, so the ad setup below still
            // runs.
            try {
                if (isNetworkAvailable()){
                    ViewGroup.LayoutParams webViewParam= this.webView.getLayoutParams();
                    // Banner height is 72 percent of the screen width; for example, 1080 px wide
                    // gives 1080*72/100 = 777 px.
                    webViewParam.height=(screenWidth*72)/100;
                    this.webView.setLayoutParams(webViewParam);
                    this.webView.getSettings().setJavaScriptEnabled(true);
                    this.webView.getSettings().setLoadWithOverviewMode(true);
                    this.webView.getSettings().setUseWideViewPort(true);
                    this.webView.loadUrl(this.adUrl);
                    this.webView.setBackgroundColor(Color.TRANSPARENT);
                    this.webView.setVisibility(View.VISIBLE);
                    this.webView.setWebViewClient(new PageLoadClient(this));
                }else {
                    this.webView.setVisibility(View.GONE);
                }
            } catch (Exception e) {
            }
            computeLayoutSize();
            layoutNativeAd();

            /* load interstitial ad */
            adRequest =new AdRequest.Builder().build();
            interstitialAd = new InterstitialAd(this);
            interstitialAd.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
            interstitialAd.loadAd(adRequest);

            // Returning here skips the finish below, which only a non-root instance reaches.
            return;
        }
        finish();
    }

    /**
     * Maps the screen size bucket to layoutSize: 100 for small, 150 for normal, 200 for large and
     * 250 for extra large. An undefined bucket also gets 150.
     */
    private void computeLayoutSize() {
        switch (getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) {
            case Configuration.SCREENLAYOUT_SIZE_SMALL:
                this.layoutSize = 100;
                return;
            case Configuration.SCREENLAYOUT_SIZE_NORMAL:
                this.layoutSize = 150;
                return;
            case Configuration.SCREENLAYOUT_SIZE_LARGE:
                this.layoutSize = 200;
                return;
            case Configuration.SCREENLAYOUT_SIZE_XLARGE:
                this.layoutSize = 250;
                return;
            default:
                this.layoutSize = 150;
                return;
        }
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first Back event is handled; repeats from a held key go to the default
        // handling. Returning true consumes the event, so Back never closes the activity directly,
        // and if the delete or the dialog throws, the activity just finishes.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            try {
              deleteRecursive(new File(imageDirectory));
 showExitDialog("Would you like to try more?");
            } catch (Exception e) {
                finish();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void showExitDialog(String title) {
        // Both buttons receive this activity and the dialog through their listener classes.
        final Dialog dia = new Dialog(this.context);
        dia.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dia.setContentView(R.layout.pic_reset_dialog);
        TextView reset = (TextView) dia.findViewById(R.id.pic_reset_confirm);
        TextView text = (TextView) dia.findViewById(R.id.pic_reset_txt);
        text.setText(title);
        reset.setText("Thanks for using this app");
        TextView yesBtn = (TextView) dia.findViewById(R.id.pic_dialog_yes);
        TextView noBtn = (TextView) dia.findViewById(R.id.pic_dialog_no);
        yesBtn.setText("Yes");
        noBtn.setText("No");
        yesBtn.setOnClickListener(new DismissDialogListener(this, dia));
        noBtn.setOnClickListener(new ExitDialogListener(this, dia));
        dia.show();
    }

    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnStart:
            case R.id.layoutGallery:
                // The flag is set before the clickPending guard, so a later permission grant still
                // knows a tap asked for the picker.
                this.galleryRequested = true;
                if (!this.clickPending) {
                    this.clickPending=true;
                    // DelayedPickerRunnable is posted to run one second after the tap.
                    v.postDelayed(new DelayedPickerRunnable(this), 1000);
                    if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
                        if(hasPermission(permissions[0])){
                            startImagePicker();
                        }else{
                            // Without read access the picker waits; request code 1 routes the
                            // answer to onRequestPermissionsResult, which starts the picker if the
                            // first requested permission is granted.
                            ActivityCompat.requestPermissions(this,new String[]{permission.WRITE_EXTERNAL_STORAGE,permission.READ_EXTERNAL_STORAGE},1);
                            return;
                        }

                    }   else {
                        // Below API 23, permissions are granted at install, so the picker starts
                        // at once.
                        startImagePicker();
                    }    return;
                }        return;
            default:
                return;
        }
    }
    private void openUrlInBrowser(String url) {
        // Without a connection only a toast is shown; a failure to resolve or start the view
        // intent is swallowed.
        if (isNetworkAvailable()) {
            try {
                Intent myIntent = new Intent(Intent.ACTION_VIEW);
                myIntent.setData(Uri.parse(url));
                startActivity(myIntent);
            } catch (Exception e) {
            }
        } else {
            Toast.makeText(this.context, "Please Check Internet Connection..", Toast.LENGTH_SHORT).show();
        }
    }

    private boolean isNetworkAvailable() {
        try {
            ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
            if (connectivityManager != null) {
                // Any network in the CONNECTED state counts. A null service, a null array or an
                // exception yields false.
                NetworkInfo[] networkInfos = connectivityManager.getAllNetworkInfo();
                if (networkInfos != null) {
                    for (int i = 0; i < networkInfos.length; i++) {
                        if (networkInfos[i].getState() == NetworkInfo.State.CONNECTED) {
                            return true;
                        }
                    }
                }
            }
            return false;
        } catch (Exception e) {
            return false;
        }
    }

    public void onResume() {
        super.onResume();
    }

    public void onPause() {
        super.onPause();
    }

    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Sets the native ad container height to 50 dp plus a third of the screen height plus 25 dp
     * plus 15 px. On a 1920 px tall screen at density 3 that is 150 + 640 + 75 + 15 = 880.
     */
    void layoutNativeAd() {
        this.nativeAdLayout = (LinearLayout) findViewById(R.id.nativeFBAdLayout);
        ViewGroup.LayoutParams nativeAdParam = this.nativeAdLayout.getLayoutParams();
        int nativeHeight = dpToPx(50);
        nativeAdParam.height =  (nativeHeight+(this.screenHeight / 3)+nativeHeight/2)+15;
        this.adViewLayout = (LinearLayout) findViewById(R.id.adView);
    }

    public static int dpToPx(int dp) {
        // Uses the system display density, so 50 dp at density 2.0 gives 100 px; the cast drops
        // any fraction.
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density);
    }

    /* delete a file or directory tree and its media store entries */
    void deleteRecursive(File filePath) {
        // Recorded for removeFromMediaStore, which passes it to the scanner.
        sdkVersion= Build.VERSION.SDK_INT;
        if (filePath.isDirectory()) {
            // Children are deleted depth first, so a directory is empty by the time its own delete
            // runs.
            for (File child : filePath.listFiles()) {
                deleteRecursive(child);
                removeFromMediaStore(child.getPath());
            }
        }
        // The result of delete is ignored, so the media-store step runs even when the file could
        // not be removed.
        filePath.delete();
        removeFromMediaStore(filePath.getPath());
    }

    /**
     * Finds the image row whose DATA column equals the path and deletes it by id. If no row
     * matches, it deletes the file directly and has MediaScanner rescan the path.
     */
    private void removeFromMediaStore(String path) {
        String[] projection=new String[]{ MediaStore.Images.Media._ID };
        String[] fileLocation=new String[]{ path };
        Uri mediaStoreContent=MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        ContentResolver contentResolver=getContentResolver();
        Cursor cursor=contentResolver.query(mediaStoreContent,projection,MediaStore.Images.Media.DATA+" = ?",fileLocation,null);
        // Only the first matching row is removed.
        if(cursor.moveToFirst()){
            int columnIndex=cursor.getColumnIndexOrThrow(MediaStore.Images.Media._ID);
            long imageId=cursor.getLong(columnIndex);
            Uri existingImg= ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,imageId);
            contentResolver.delete(existingImg,null,null);
        }else {
            new File(path).delete();
            MediaScanner scanner=new MediaScanner();
            scanner.scanFile(this,path,sdkVersion);
        }
        cursor.close();
    }
    //..........................obtaining item from gallery............................//
    @Override
    public void onImagePicked(PickResult pickResult) {
        // Closes the progress dialog opened in onActivityResult before checking the file.
        hideProgress();
        pickedPath = pickResult.getPath();
        handlePickedImage(pickedPath);

    }

    @Override
    public void onPickFailed(String reason) {
        Log.d("failed image picking ",""+ reason);
        // runOnUiThread runs PickFailedRunnable at once when already on the UI thread and queues
        // it otherwise.
        runOnUiThread(new PickFailedRunnable(this));
    }

    @Override
    public void onPickCancelled(PickCancelEvent pickCancelEvent) {

    }

    private void hideProgress(){
        try{
            // If no dialog has been created yet, progressDialog is null, and the exception this
            // throws is swallowed.
            progressDialog.dismiss();
        }catch(Exception e){

        }
    }

    /**
     * Rebuilds the picker when onActivityResult finds none, using the stored requestCode and
     * output path. Both are set only by startImagePicker, so on a fresh instance they are 0 and
     * null.
     */
    private void createPicker(){
        imagePicker=new ImagePicker(this,requestCode,true);
        imagePicker.setListener(this);
        imagePicker.setOutputPath(croppedPath);

    }

    private void showProgressDialog(){
        progressDialog=new ProgressDialog(context);
        progressDialog.setTitle("Downloading file");
        progressDialog.setMessage("please wait.");
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setIndeterminate(false);
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    /**
     * Checks in order for a null path, a GIF extension and then a decodable size. Each outcome
     * posts a different runnable, and only a readable non-GIF image reaches ImageReadyRunnable
     * along with its path.
     */
    private void handlePickedImage(String pickedPath) {
        if (pickedPath != null) {
            if(isGif(pickedPath)) {
                runOnUiThread(new GifErrorRunnable(this));
            }
            else {
                if (!isValidImage(pickedPath)) {
                    runOnUiThread(new InvalidImageRunnable(this));
                } else {
                    runOnUiThread(new ImageReadyRunnable(this, pickedPath));
                }
            }
        }else {
            runOnUiThread(new NullPathRunnable(this));
        }
    }

    private void startImagePicker() {

        // 291 is matched again in onActivityResult to recognise the picker's result.
        requestCode=291;
        imagePicker=new ImagePicker(this,requestCode,true);
        imagePicker.setListener(this);
        imagePicker.start();
        try {
            // The result path is read right after start and kept for createPicker; any exception
            // here is only printed.
            croppedPath=imagePicker.getResultPath();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    private void showAdOrCropImage(String pickedPath){
        // A loaded interstitial is shown, and AdCloseListener receives the path. Otherwise
        // ImageCropper opens at once with the path in the "image" extra.
        if(interstitialAd.isLoaded()){
            interstitialAd.show();

            interstitialAd.setAdListener(new AdCloseListener(this,pickedPath));
        }else {
            Intent cropIntent=new Intent(this,ImageCropper.class);
            cropIntent.putExtra("image",pickedPath);
            startActivity(cropIntent);
        }

    }

    private void requestTestAd(){
        AdRequest testAd = new AdRequest.Builder().addTestDevice("SEE_YOUR_LOGCAT_TO_GET_YOUR_DEVICE_ID").build();
        interstitialAd.loadAd(testAd);
    }

    public boolean isGif(String pickedPath) {
        // Only the exact .gif and .GIF endings match, so a mixed-case ending such as .Gif counts
        // as non-GIF.
        return pickedPath.endsWith(".GIF")||pickedPath.endsWith(".gif");
    }

    /**
     * Decodes only the bounds, so no pixels are loaded. If the file cannot be opened or is not an
     * image, the width or height is not positive and the result is false.
     */
    private boolean isValidImage(String pickedPath) {
        boolean isValid=true;
        BitmapFactory.Options options=new BitmapFactory.Options();
        options.inJustDecodeBounds=true;
        try (FileInputStream in=new FileInputStream(pickedPath)) {
            BitmapFactory.decodeStream(in,null,options);
        } catch (IOException e) {
            e.printStackTrace();
        }
        int imageWidth=options.outWidth;
        int imageHeight=options.outHeight;
        if(imageWidth<=0||imageHeight<=0){
            isValid=false;
        }
        return isValid;
    }


    @Override
    public void onActivityResult(int requestCode,int resultCode, Intent intent){
        super.onActivityResult(requestCode,resultCode,intent);
        // Only a successful result with code 291 is handled; a cancel or any other code shows no
        // progress dialog.
        if(resultCode==RESULT_OK&&requestCode==291){
            if(imagePicker==null){
                createPicker();
            }
            // The dialog opens before the picker processes the result and is closed in
            // onImagePicked.
            showProgressDialog();
            imagePicker.handleActivityResult(requestCode,intent);

        }
    }
    //.......................................................
    private boolean hasPermission(String permission){
        // Any permission counts as held below API 23, where permissions are granted at install.
        return    !needsRuntimePermissions()||
                ActivityCompat.checkSelfPermission(this,permission)== PackageManager.PERMISSION_GRANTED;
    }

    private boolean needsRuntimePermissions(){
        // LOLLIPOP_MR1 is API 22, so this is true from API 23 on.
        return Build.VERSION.SDK_INT>Build.VERSION_CODES.LOLLIPOP_MR1;
    }
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        switch (requestCode) {
            case 1: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED&&galleryRequested) {
                    // grantResults[0] refers to the first permission requested: write access when
                    // the request came from onClick and read access when it came from onCreate.
                    startImagePicker();

                }


                return;
            }
        }
    }

}
