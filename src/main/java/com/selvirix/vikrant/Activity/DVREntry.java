/*
 * Lets a signed-in user record an entry either for a prospect (firm name, address, state, city,
 * zone) or for an existing dealer, with a remark, a photo and the device location, and posts it to
 * a server endpoint. onCreate binds the views and starts background fetches that fill the zone,
 * state and dealer spinners. A state selection triggers a city fetch, and each spinner listener
 * copies the chosen model id into a shared field. The submit button copies those fields and the
 * form text into the str_* fields, validates them by mode, and only then runs submit_dvr, whose
 * background thread reads those copies. The photo arrives through onActivityResult, where
 * saveImage keeps it as a Base64 string for the upload and also writes it as a JPEG file.
 */
package com.selvirix.vikrant.Activity;

import android.Manifest;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.selvirix.vikrant.Extra.Gps;
import com.selvirix.vikrant.Extra.JsonParser;
import com.selvirix.vikrant.Extra.ShowMessage;
import com.selvirix.vikrant.Extra.config;
import com.selvirix.vikrant.Model.CityModel;
import com.selvirix.vikrant.Model.DealerModel;
import com.selvirix.vikrant.Model.StateModel;
import com.selvirix.vikrant.Model.ZoneModel;
import com.selvirix.vikrant.R;
import com.selvirix.vikrant.Session.SessionManager;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.DexterError;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.PermissionRequestErrorListener;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class DVREntry extends AppCompatActivity {
    EditText firmname,address,remark;
    ImageView img;
    Spinner state_spinner, city_spinner,zone_spinner,dealer_spinner;
    Button btn_submit;
    RelativeLayout relative_back;
    /**
     * User id and type are read from the session in onCreate and sent with every submission;
     * str_lat and str_lng are filled only by getLocation and stay null if no location was
     * available then.
     */
    private String shareduser_id, shared_user_type,str_lat,str_lng;
    RadioButton prospect_radio,dealer_radio;

    /**
     * Containers switched by the two radio buttons: dealer_linear is shown in dealer mode, the
     * five address-and-region containers in prospect mode; the image and remark containers are
     * never toggled here.
     */
    LinearLayout image_linear,remark_linear,zone_linear,city_linear,state_linear,
            address_linear,firmname_linear,dealer_linear;

    /**
     * Replaced by a new instance on each getLocation call.
     */
    private Gps gpsTracker;
    /**
     * After a successful fetch each list holds the server entries behind a placeholder with id "0"
     * at index 0, so a spinner position indexes its list directly; a list and its spinner's
     * adapter must be built from the same data in the same order.
     */
    private List<StateModel> stateModels=new ArrayList<>();
    private List<ZoneModel> zoneModels=new ArrayList<>();
    private List<CityModel> cityModels=new ArrayList<>();
    private List<DealerModel> dealerModels=new ArrayList<>();

    /**
     * Ids last reported by the spinners; null until a spinner reports, and "0" while its
     * placeholder is selected.
     */
    private String strstate,strzone,strcity,strdealer;
    /**
     * Copies taken on each submit click; submit_dvr reads these rather than the views or the
     * selection fields, so edits made after the click do not change a request already under way.
     */
    private String str_firmname,str_address,str_remark,str_zone,str_city,str_state,str_latitude,str_longitude,str_dealer;
    /**
     * Set true only after a photo result arrives (in the gallery path, only once the bitmap was
     * decoded), and set back to false when a non-cancelled result carries no data; both submit
     * modes require it.
     */
    boolean isImageAdded =false;
    // 0 = prospect entry, 1 = existing dealer entry
    int prospect_dealer=0;

    /**
     * Appended to the external storage root to form the folder where saveImage writes its JPEG
     * copies.
     */
    private static final String IMAGE_DIRECTORY = "/vikrant";
    /**
     * Request codes passed to startActivityForResult and matched again in onActivityResult to tell
     * a gallery pick from a camera capture.
     */
    private int GALLERY = 1, CAMERA = 2;
    /**
     * Base64 text of the last saved photo's JPEG bytes; this, not the file on disk, is what
     * submit_dvr uploads.
     */
    private String StringImage;
    /**
     * Copy of prospect_dealer taken on submit and posted as "0" or "1".
     */
    int str_prospect_Dealer=0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dvr_entry);
        requestMultiplePermissions();
        SessionManager.getInstance(this).checkLoginOnline();
        SessionManager.getInstance(this).checkcustomerallowdisallow();
        shareduser_id = SessionManager.getInstance(this).getDetails().get("UserID");
        shared_user_type = SessionManager.getInstance(this).getDetails().get("UserType");
        relative_back=findViewById(R.id.relative_back);
        relative_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        firmname=findViewById(R.id.firmname);
        address=findViewById(R.id.address);
        remark=findViewById(R.id.remark);
        img=findViewById(R.id.img);
        state_spinner=findViewById(R.id.state_spinner);
        city_spinner=findViewById(R.id.city_spinner);
        zone_spinner=findViewById(R.id.zone_spinner);
        dealer_spinner=findViewById(R.id.dealer_spinner);
        btn_submit=findViewById(R.id.btn_submit);
        prospect_radio=findViewById(R.id.prospect_radio);
        dealer_radio=findViewById(R.id.dealer_radio);
        image_linear=findViewById(R.id.image_linear);
        remark_linear=findViewById(R.id.remark_linear);
        zone_linear=findViewById(R.id.zone_linear);
        city_linear=findViewById(R.id.city_linear);
        state_linear=findViewById(R.id.state_linear);
        address_linear=findViewById(R.id.address_linear);
        firmname_linear=findViewById(R.id.firmname_linear);
        dealer_linear=findViewById(R.id.dealer_linear);


        // The three fetches run in parallel on the pool executor, each with its own progress
        // dialog, and may finish in any order. FetchDealer sends strzone as read on its background
        // thread, and no later zone selection starts a new dealer fetch.
        new FetchZone().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        new FetchState().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        new FetchDealer().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

        state_spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> parent, View view, int position,
                                       long id) {
                // position is also an index into stateModels because the adapter was built from
                // that list with the "Select State" placeholder at 0. Setting a new adapter
                // normally makes a spinner report its first item, so a city fetch for id "0"
                // starts as soon as the states load.
                strstate= stateModels.get(position).getId();
                // Every state selection starts a new city fetch and replaces the whole city list.
                // strcity goes back to "0" until the city spinner reports a selection from the new
                // list, so a city of the previous state cannot pass the checks.
                strcity="0";
                // Each selection starts its own FetchCity, which reads strstate on its background
                // thread; if several are in flight, the one whose result is applied last decides
                // the city list.
                new FetchCity().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

            }

            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        zone_spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> parent, View view, int position,
                                       long id) {
                // Only records the id; it is used for validation and upload, and no other list is
                // reloaded from it.
                strzone= zoneModels.get(position).getId();

            }

            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        city_spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> parent, View view, int position,
                                       long id) {
                // Index 0 is the "Select City" placeholder with id "0", which the submit check
                // rejects.
                strcity= cityModels.get(position).getId();

            }

            public void onNothingSelected(AdapterView<?> parent) {
            }
        });


        dealer_spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> parent, View view, int position,
                                       long id) {
                // Used for validation only in dealer mode, where null or the placeholder's "0"
                // blocks submission.
                strdealer= dealerModels.get(position).getId();

            }

            public void onNothingSelected(AdapterView<?> parent) {
            }
        });


        img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The image view opens the camera directly; the result comes back in
                // onActivityResult under the CAMERA request code.
                takePhotoFromCamera();
            }
        });

        prospect_radio.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Prospect mode shows the address-and-region fields and hides the dealer picker;
                // the remark is cleared on every switch in either direction.
                if (isChecked) {
                    dealer_linear.setVisibility(View.GONE);
                    zone_linear.setVisibility(View.VISIBLE);
                    city_linear.setVisibility(View.VISIBLE);
                    state_linear.setVisibility(View.VISIBLE);
                    address_linear.setVisibility(View.VISIBLE);
                    firmname_linear.setVisibility(View.VISIBLE);
                    prospect_dealer=0;
                    remark.setText("");
                } else {
                    dealer_linear.setVisibility(View.VISIBLE);
                    zone_linear.setVisibility(View.GONE);
                    city_linear.setVisibility(View.GONE);
                    state_linear.setVisibility(View.GONE);
                    address_linear.setVisibility(View.GONE);
                    firmname_linear.setVisibility(View.GONE);
                    prospect_dealer=1;
                    remark.setText("");
                    firmname.setText("");
                    address.setText("");

                }
            }
        });

        dealer_radio.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    dealer_linear.setVisibility(View.VISIBLE);
                    zone_linear.setVisibility(View.GONE);
                    city_linear.setVisibility(View.GONE);
                    state_linear.setVisibility(View.GONE);
                    address_linear.setVisibility(View.GONE);
                    firmname_linear.setVisibility(View.GONE);
                    prospect_dealer=1;
                    remark.setText("");
                } else {
                    dealer_linear.setVisibility(View.GONE);
                    zone_linear.setVisibility(View.VISIBLE);
                    city_linear.setVisibility(View.VISIBLE);
                    state_linear.setVisibility(View.VISIBLE);
                    address_linear.setVisibility(View.VISIBLE);
                    firmname_linear.setVisibility(View.VISIBLE);
                    prospect_dealer=0;
                    remark.setText("");
                }
            }
        });
        // Location is read only here and never refreshed, so every submission from this screen
        // sends the values read at this point, or null if none were available.
        getLocation();

        btn_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The selection ids are copied whatever the mode, so state, city and zone are
                // still posted in dealer mode with whatever was last picked, and the dealer id is
                // posted in prospect mode.
                str_state = strstate;
                str_city = strcity;
                str_zone = strzone;
                str_dealer = strdealer;
                str_firmname = firmname.getText().toString();
                str_address = address.getText().toString();
                str_remark = remark.getText().toString();
                str_latitude = str_lat;
                str_longitude = str_lng;
                str_prospect_Dealer=prospect_dealer;

                // Checks run in order and only the first failure is shown. A spinner that never
                // reported a selection (its list failed to load) leaves null, checked as "0".
                if(str_prospect_Dealer==0){
                    if (str_firmname.isEmpty()) {
                        firmname.setError("FirmName is required");
                        firmname.requestFocus();
                    } else if (str_address.isEmpty()) {
                        address.setError("Address is required");
                        address.requestFocus();
                    }else if (str_state == null || str_state.equalsIgnoreCase("0")) {
                        ShowMessage.getInstance(DVREntry.this).ShowToast("Please Select State");
                    }else if (str_city == null || str_city.equalsIgnoreCase("0")) {
                        ShowMessage.getInstance(DVREntry.this).ShowToast("Please Select City");
                    }
                    else if (str_zone == null || str_zone.equalsIgnoreCase("0")) {
                            ShowMessage.getInstance(DVREntry.this).ShowToast("Please Select Zone");
                    } else if (str_remark.isEmpty()) {
                        remark.setError("Remark is required");
                        remark.requestFocus();
                    }
                    else if (!isImageAdded) {
                        ShowMessage.getInstance(DVREntry.this).ShowToast("Image required");
                    } else {

                        // A new task object is made for each submission because an AsyncTask
                        // instance can be executed only once.
                        new submit_dvr().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                    }
                }else if(str_prospect_Dealer==1){
                     // Dealer mode checks only the dealer and the photo; an empty remark is
                     // accepted here.
                     if (str_dealer == null || str_dealer.equalsIgnoreCase("0")) {
                        ShowMessage.getInstance(DVREntry.this).ShowToast("Please Select Dealer");
                    }
                    else if (!isImageAdded) {
                        ShowMessage.getInstance(DVREntry.this).ShowToast("Image required");
                    } else {

                        new submit_dvr().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                    }
                }
            }
        });
    }

    /**
     * Reads latitude and longitude only when the helper reports that a location can be obtained;
     * String.valueOf turns a double such as 12.5 into "12.5", the form that is later posted.
     */
    public void getLocation() {
        gpsTracker = new Gps(DVREntry.this);

        // Check if GPS enabled
        if(gpsTracker.canGetLocation()) {
            double latitude = gpsTracker.getLatitude();
            double longitude = gpsTracker.getLongitude();

            str_lat=String.valueOf(latitude);
            str_lng=String.valueOf(longitude);
        }
        else
        {
            // Ask user to enable GPS in settings
            gpsTracker.showSettingsAlert();
        }
    }

    /**
     * The item index maps 0 to the gallery and 1 to the camera, matching the order of the labels
     * array.
     */
    private void showPictureDialog() {
        AlertDialog.Builder pictureDialog = new AlertDialog.Builder(this);
        pictureDialog.setTitle("Select Action");
        String[] pictureDialogItems = {
                "Select photo from gallery",
                "Capture photo from camera"};
        pictureDialog.setItems(pictureDialogItems,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        switch (which) {
                            case 0:
                                choosePhotoFromGallary();
                                break;
                            case 1:
                                takePhotoFromCamera();
                                break;
                        }
                    }
                });
        pictureDialog.show();
    }

    public void choosePhotoFromGallary() {
        // ACTION_PICK on the external images collection returns the chosen image's content URI as
        // the result intent's data.
        Intent galleryIntent = new Intent(Intent.ACTION_PICK,
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI);

        startActivityForResult(galleryIntent, GALLERY);
    }

    private void takePhotoFromCamera() {
        // With no output URI supplied, a camera app returns only a small thumbnail bitmap in the
        // "data" extra, which is what onActivityResult reads.
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        startActivityForResult(intent, CAMERA);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick or capture leaves the previous photo, StringImage and isImageAdded
        // untouched.
        if (resultCode == RESULT_CANCELED) {
            return;
        }
        if (requestCode == GALLERY) {
            if (data != null) {
                Uri contentURI = data.getData();
                try {
                    // Decodes the full image through the content resolver; on IOException
                    // saveImage is never reached, so the flag and StringImage keep their earlier
                    // values.
                    Bitmap bitmap = MediaStore.Images.Media.getBitmap(this.getContentResolver(), contentURI);
                    saveImage(bitmap);
                    Toast.makeText(DVREntry.this, "Image Saved!", Toast.LENGTH_SHORT).show();
                    img.setImageBitmap(bitmap);
                    isImageAdded =true;
                } catch (IOException e) {
                    e.printStackTrace();
                    Toast.makeText(DVREntry.this, "Failed!", Toast.LENGTH_SHORT).show();
                }
            }
            else {
                Toast.makeText(DVREntry.this, "Image Not Selected!", Toast.LENGTH_SHORT).show();
                isImageAdded =false;
            }

        } else if (requestCode == CAMERA) {
            if (data != null) {
                // This thumbnail, not a full-size file, is the bitmap that saveImage encodes for
                // upload.
                Bitmap thumbnail = (Bitmap) data.getExtras().get("data");
                img.setImageBitmap(thumbnail);
                isImageAdded =true;
                // Here the flag is set before saving, while the gallery path sets it after.
                // saveImage catches its own IOException, so both orders end with the flag true.
                saveImage(thumbnail);
                Toast.makeText(DVREntry.this, "Image Saved!", Toast.LENGTH_SHORT).show();
            }
            else {
                Toast.makeText(DVREntry.this, "Image Not Selected!", Toast.LENGTH_SHORT).show();
                isImageAdded =false;
            }

        }
    }

    /**
     * Compresses the bitmap to JPEG at quality 90 in memory and keeps the Base64 text of those
     * bytes in StringImage. It then writes the same bytes to a file named by the current time and
     * asks the media scanner to index it. Returns the file's absolute path, or an empty string if
     * creating or writing the file throws IOException.
     */
    public String saveImage(Bitmap myBitmap) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        if (myBitmap != null)
            myBitmap.compress(Bitmap.CompressFormat.JPEG, 90, bytes);
        // StringImage is set before any file work, so a failed write below still leaves the upload
        // string for this photo.
        byte[] imageBytes = bytes.toByteArray();
        // Base64.DEFAULT wraps its output with line breaks, so the posted text contains newlines.
        StringImage = Base64.encodeToString(imageBytes, Base64.DEFAULT);
        File imageDirectory = new File(
                Environment.getExternalStorageDirectory() + IMAGE_DIRECTORY);
        // have the object build the directory structure, if needed.
        if (!imageDirectory.exists()) {
            imageDirectory.mkdirs();
        }

        try {
            // The file name is the current epoch time in milliseconds followed by ".jpg".
            File f = new File(imageDirectory, Calendar.getInstance()
                    .getTimeInMillis() + ".jpg");
            f.createNewFile();
            try (FileOutputStream fo = new FileOutputStream(f)) {
                fo.write(bytes.toByteArray());
            }
            // Scanning makes the new file visible to gallery apps; the null callback means no
            // completion is awaited.
            MediaScannerConnection.scanFile(this,
                    new String[]{f.getPath()},
                    new String[]{"image/jpeg"}, null);
            Log.d("TAG", "File Saved::--->" + f.getAbsolutePath());
            return f.getAbsolutePath();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return "";
    }

    private void requestMultiplePermissions(){
        // Asks for camera, storage and location permissions in one request; onSameThread delivers
        // the listener callbacks on the thread that called check, here the main thread.
        Dexter.withActivity(this)
                .withPermissions(
                        Manifest.permission.CAMERA,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.ACCESS_FINE_LOCATION,
                        Manifest.permission.ACCESS_COARSE_LOCATION
                )
                .withListener(new MultiplePermissionsListener() {
                    @Override
                    public void onPermissionsChecked(MultiplePermissionsReport report) {
                        // check if all permissions are granted
                        if (report.areAllPermissionsGranted()) {

                        }

                        // check for permanent denial of any permission
                        if (report.isAnyPermissionPermanentlyDenied()) {
                        }
                    }

                    @Override
                    public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, PermissionToken token) {
                    }
                }).
                withErrorListener(new PermissionRequestErrorListener() {
                    @Override
                    public void onError(DexterError error) {
                        // Only errors raised by Dexter itself reach this listener; the user's
                        // answers go to the listener above.
                        Toast.makeText(DVREntry.this, "Some Error! ", Toast.LENGTH_SHORT).show();
                    }
                })
                .onSameThread()
                .check();
    }

    /**
     * Posts the copied fields to config.SubmitDVREntry and handles the reply. The progress dialog
     * is shown on the main thread before the request, and it is dismissed first thing when the
     * result arrives, before any parsing that might throw.
     */
    public class submit_dvr extends AsyncTask<String, String, String> {
        private Dialog loadingDialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            loadingDialog = ProgressDialog.show(DVREntry.this,"Please wait", "Loading...");
        }

        @Override
        protected void onPostExecute(String result) {
            loadingDialog.dismiss();
            try {


                Log.d("123","==="+result);

                // Expects a reply shaped like {"result":[{"Message":"Success"}]}; a missing key,
                // an empty array or a non-JSON reply throws and is shown in the alert below.
                JSONObject jobj=new JSONObject(result);

                String message = jobj.getJSONArray("result").getJSONObject(0).getString("Message").toString();
                // Only the exact strings "Success" and "Failed" produce feedback, and only
                // "Success" leaves the screen; any other message closes the dialog with nothing
                // shown.
                if (message.equals("Success")) {

                    ShowMessage.getInstance(DVREntry.this).ShowToast("DVR submitted successfully");
                    onBackPressed();

                }else if(message.equals("Failed")){

                    ShowMessage.getInstance(DVREntry.this).ShowToast("Failed");
                }

            }catch(Exception e)
            {
                Log.e("Error",e.getMessage());
                ShowMessage.getInstance(DVREntry.this).ShowMessage("Alert",e.getMessage());
            }
            super.onPostExecute(result);


        }

        @Override
        protected String doInBackground(String... params)
        {

            // Thirteen fields are posted in every mode, and str_prospect_Dealer tells the modes
            // apart. Null values, such as a missing location or a spinner that never reported, are
            // passed to BasicNameValuePair as they are.
            List<NameValuePair> postParams = new ArrayList<>();

            postParams.add(new BasicNameValuePair("str_state", str_state));
            postParams.add(new BasicNameValuePair("str_city", str_city));
            postParams.add(new BasicNameValuePair("str_firmname", str_firmname));
            postParams.add(new BasicNameValuePair("str_remark", str_remark));
            postParams.add(new BasicNameValuePair("str_address", str_address));
            postParams.add(new BasicNameValuePair("str_zone", str_zone));
            postParams.add(new BasicNameValuePair("shareduser_id", shareduser_id));
            postParams.add(new BasicNameValuePair("shared_user_type", shared_user_type));
            postParams.add(new BasicNameValuePair("str_latitude", str_latitude));
            postParams.add(new BasicNameValuePair("str_longitude", str_longitude));
            postParams.add(new BasicNameValuePair("StringImage", StringImage));
            postParams.add(new BasicNameValuePair("str_prospect_Dealer", str_prospect_Dealer+""));
            postParams.add(new BasicNameValuePair("str_dealer", str_dealer));

            // Runs on the background thread; the returned string is handed to onPostExecute on the
            // main thread.
            return new JsonParser().makeServiceCall(config.SubmitDVREntry, 2, postParams);

        }
    }


    /**
     * Loads the cities of strstate and rebuilds cityModels with a "Select City" placeholder first.
     * It then installs a new adapter on the city spinner; an empty reply leaves the previous list
     * and adapter in place.
     */
    private class FetchCity extends AsyncTask<String, String, String> {

        private Dialog loadingDialog;

        protected void onPreExecute() {
            super.onPreExecute();

            loadingDialog = ProgressDialog.show(DVREntry.this, "Please wait", "Loading...");


        }

        protected void onPostExecute(String result) {

            loadingDialog.dismiss();
            try {

                // An empty reply skips all parsing, so the spinner keeps showing the previous
                // state's cities while strcity stays at "0".
                if (!result.equalsIgnoreCase("")) {



                    JSONObject obj = new JSONObject(result);
                    // The "result" value is taken as text and parsed again by Gson into model
                    // objects; a reply holding two cities gives a list of two before the
                    // placeholder is added.
                    String result_array = obj.getString("result");
                    Type listType = new TypeToken<List<CityModel>>() {
                    }.getType();
                    cityModels = new Gson().fromJson(result_array, listType);



                    CityModel cityModel = new CityModel();

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        cityModel.setName("Select City");
                    } else {
                        cityModel.setName("Select City");

                    }

                    cityModel.setId("0");
                    // Inserting at index 0 shifts the server entries up by one. Three cities, for
                    // example, end up at positions 1 to 3 in both the list and the spinner, which
                    // keeps the listener's position-to-id lookup aligned.
                    cityModels.add(0, cityModel);

                    List<String> region = new ArrayList<>();

                    for (CityModel iter : cityModels) {
                        region.add(iter.getName());
                    }
                    // toArray fills this array in place because it is exactly the list's size.
                    String[] regions_data = new String[region.size()];
                    ArrayAdapter<String> dataAdapter;
                    dataAdapter = new ArrayAdapter<String>(DVREntry.this,
                            android.R.layout.simple_spinner_item, region.toArray(regions_data));
                    dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    city_spinner.setAdapter(dataAdapter);

                }

            } catch (Exception e) {
                Log.e("Error", e.getMessage());
                ShowMessage.getInstance(DVREntry.this).ShowMessage("Alert", e.getMessage());
            }
            super.onPostExecute(result);
        }

        @Override
        protected String doInBackground(String... params) {
            List<NameValuePair> postParams = new ArrayList<>();
            // strstate is read here on the background thread, when the task runs rather than when
            // it was created.
            postParams.add(new BasicNameValuePair("strstate", strstate));

            return new JsonParser().makeServiceCall(config.GetCityData, 2, postParams);
        }
    }

    /**
     * Follows the same steps as FetchCity, but for states and with no request parameters. Its new
     * adapter makes the state spinner report a selection, which in turn starts FetchCity.
     */
    private class FetchState extends AsyncTask<String, String, String> {

        private Dialog loadingDialog;

        protected void onPreExecute() {
            super.onPreExecute();

            loadingDialog = ProgressDialog.show(DVREntry.this, "Please wait", "Loading...");


        }

        protected void onPostExecute(String result) {

            loadingDialog.dismiss();
            try {

                if (!result.equalsIgnoreCase("")) {



                    JSONObject obj = new JSONObject(result);
                    String result_array = obj.getString("result");
                    Type listType = new TypeToken<List<StateModel>>() {
                    }.getType();
                    stateModels = new Gson().fromJson(result_array, listType);



                    StateModel stateModel = new StateModel();

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        stateModel.setName("Select State");
                    } else {
                        stateModel.setName("Select State");

                    }

                    stateModel.setId("0");
                    stateModels.add(0, stateModel);

                    List<String> region = new ArrayList<>();

                    for (StateModel iter : stateModels) {
                        region.add(iter.getName());
                    }
                    String[] regions_data = new String[region.size()];
                    ArrayAdapter<String> dataAdapter;
                    dataAdapter = new ArrayAdapter<String>(DVREntry.this,
                            android.R.layout.simple_spinner_item, region.toArray(regions_data));
                    dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    state_spinner.setAdapter(dataAdapter);

                }

            } catch (Exception e) {
                Log.e("Error", e.getMessage());
                ShowMessage.getInstance(DVREntry.this).ShowMessage("Alert", e.getMessage());
            }
            super.onPostExecute(result);
        }

        @Override
        protected String doInBackground(String... params) {
            List<NameValuePair> postParams = new ArrayList<>();

            return new JsonParser().makeServiceCall(config.GetStateData, 1, postParams);
        }
    }

    /**
     * Follows the same steps for zones, with no request parameters; its result does not refresh
     * the dealer list.
     */
    private class FetchZone extends AsyncTask<String, String, String> {

        private Dialog loadingDialog;

        protected void onPreExecute() {
            super.onPreExecute();

            loadingDialog = ProgressDialog.show(DVREntry.this, "Please wait", "Loading...");


        }

        protected void onPostExecute(String result) {

            loadingDialog.dismiss();
            try {

                if (!result.equalsIgnoreCase("")) {



                    JSONObject obj = new JSONObject(result);
                    String result_array = obj.getString("result");
                    Type listType = new TypeToken<List<ZoneModel>>() {
                    }.getType();
                    zoneModels = new Gson().fromJson(result_array, listType);



                    ZoneModel zoneModel = new ZoneModel();

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        zoneModel.setName("Select Zone");
                    } else {
                        zoneModel.setName("Select Zone");

                    }

                    zoneModel.setId("0");
                    zoneModels.add(0, zoneModel);

                    List<String> region = new ArrayList<>();

                    for (ZoneModel iter : zoneModels) {
                        region.add(iter.getName());
                    }
                    String[] regions_data = new String[region.size()];
                    ArrayAdapter<String> dataAdapter;
                    dataAdapter = new ArrayAdapter<String>(DVREntry.this,
                            android.R.layout.simple_spinner_item, region.toArray(regions_data));
                    dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    zone_spinner.setAdapter(dataAdapter);

                }

            } catch (Exception e) {
                Log.e("Error", e.getMessage());
                ShowMessage.getInstance(DVREntry.this).ShowMessage("Alert", e.getMessage());
            }
            super.onPostExecute(result);
        }

        @Override
        protected String doInBackground(String... params) {
            List<NameValuePair> postParams = new ArrayList<>();

            return new JsonParser().makeServiceCall(config.GetZoneData, 1, postParams);
        }
    }


    /**
     * Follows the same steps for dealers, filtered by strzone as read when the background work
     * runs; onCreate is the only place that starts it.
     */
    private class FetchDealer extends AsyncTask<String, String, String> {

        private Dialog loadingDialog;

        protected void onPreExecute() {
            super.onPreExecute();

            loadingDialog = ProgressDialog.show(DVREntry.this, "Please wait", "Loading...");


        }

        protected void onPostExecute(String result) {

            loadingDialog.dismiss();
            try {

                if (!result.equalsIgnoreCase("")) {



                    JSONObject obj = new JSONObject(result);
                    String result_array = obj.getString("result");
                    Type listType = new TypeToken<List<DealerModel>>() {
                    }.getType();
                    dealerModels = new Gson().fromJson(result_array, listType);



                    DealerModel dealerModel = new DealerModel();

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        dealerModel.setName("Select Dealer");
                    } else {
                        dealerModel.setName("Select Dealer");

                    }

                    dealerModel.setId("0");
                    dealerModels.add(0, dealerModel);

                    List<String> region = new ArrayList<>();

                    for (DealerModel iter : dealerModels) {
                        region.add(iter.getName());
                    }
                    String[] regions_data = new String[region.size()];
                    ArrayAdapter<String> dataAdapter;
                    dataAdapter = new ArrayAdapter<String>(DVREntry.this,
                            android.R.layout.simple_spinner_item, region.toArray(regions_data));
                    dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    dealer_spinner.setAdapter(dataAdapter);

                }

            } catch (Exception e) {
                Log.e("Error", e.getMessage());
                ShowMessage.getInstance(DVREntry.this).ShowMessage("Alert", e.getMessage());
            }
            super.onPostExecute(result);
        }

        @Override
        protected String doInBackground(String... params) {
            String result;
            List<NameValuePair> postParams = new ArrayList<>();
             postParams.add(new BasicNameValuePair("strzone", strzone));

            // The raw reply is logged before it is returned to onPostExecute.
            result = new JsonParser().makeServiceCall(config.GetDealerData1, 2, postParams);
             Log.d("AHS","==="+result);
            return result;
        }
    }
}
