package com.belvotra.konceptedu.activity;
import com.belvotra.konceptedu.api.WebServiceName;

import android.app.DatePickerDialog;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.Spinner;
import android.widget.TextView;

import cn.refactor.lib.colordialog.PromptDialog;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.belvotra.konceptedu.CustomFont.CustomEditText;
import com.belvotra.konceptedu.CustomFont.CustomTextButton;
import com.belvotra.konceptedu.R;
import com.belvotra.konceptedu.RetrofitInterface.TrackboardTodoAddInterface;
import com.belvotra.konceptedu.RetrofitModel.TrackboardTodoAddResponse;
import com.belvotra.konceptedu.api.CustomRequest;
import com.belvotra.konceptedu.app.AppController;
import com.belvotra.konceptedu.utils.AppConstants;
import com.belvotra.konceptedu.utils.AppUtils;
import com.wang.avi.AVLoadingIndicatorView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Screen state lives in fields that the async Volley and Retrofit callbacks write and read on the
 * main thread. The spinners, the button and the selection strings therefore always reflect
 * whichever response arrived last.
 */
public class TodoAddActivity extends AppCompatActivity {

    /**
     * Used only as the tag for the Volley error logs. The success-path debug lines pass their own
     * literal "TAG" string instead.
     */
    private final static String TAG = "To do Add";

    /**
     * The five spinners, in the order the cascade reveals them. Priority is never filled by a
     * network response; its entries come from the layout, and only its visibility is switched
     * here.
     */
    private Spinner spnrType;
    private Spinner spnrSubject;
    private Spinner spnrChapter;
    private Spinner spnrVideo;
    private Spinner spnrPriority;
    private CustomEditText todo_date;
    private CustomTextButton btnAddTodo;
    private AVLoadingIndicatorView avi;

    /**
     * Divider views paired one-to-one with the spinners above. Every visibility change for a
     * spinner is repeated for its partner, so a new level must toggle both.
     */
    private View view_spnrType, view_spnrSubject, view_spnrChapter, view_spnrVideo, view_spnrPriority;
    /**
     * Holds the picked date in year-month-day form for the server. It stays empty until the
     * picker's first onDateSet, and the add button rejects the form while it is empty.
     */
    private String tdate_selected = "";
    /**
     * Each of these holds the value, not the title, of the chosen Parameter, and "" means nothing
     * is chosen. Choosing a placeholder clears that level and every level below it, so a stale
     * lower choice cannot survive a change higher up.
     */
    private String todotype_selected = "";
    private String todosubject_selected = "";
    private String todochapter_selected = "";
    private String todovideo_selected = "";

    /**
     * Both flags start true. populateChapters sets both to false when a subject has no chapters,
     * and populateVideos sets requiredVideo from whether its array is empty. The button's
     * validation and addNewTask read them to decide whether the chapter and topic/video must be
     * present and sent.
     */
    private boolean requiredChapter = true;
    private boolean requiredVideo = true;

    /**
     * Backing lists for the four cascade spinners. Each refill clears the list and, except for
     * some video-stage types, puts a placeholder with an empty value at index 0 before the server
     * items.
     */
    private ArrayList<Parameter> typeList;
    private ArrayList<Parameter> subjectList;
    private ArrayList<Parameter> chapterList;
    private ArrayList<Parameter> videoList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_todo_add);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.back_arrow);

        spnrType = (Spinner) findViewById(R.id.spnrType);
        spnrSubject = (Spinner) findViewById(R.id.spnrSubject);
        spnrChapter = (Spinner) findViewById(R.id.spnrChapter);
        spnrVideo = (Spinner) findViewById(R.id.spnrVideo);
        spnrPriority = (Spinner) findViewById(R.id.spnrPriority);
        avi = (AVLoadingIndicatorView) findViewById(R.id.avi);

        view_spnrType = findViewById(R.id.view_spnrType);
        view_spnrSubject = findViewById(R.id.view_spnrSubject);
        view_spnrChapter = findViewById(R.id.view_spnrChapter);
        view_spnrVideo = findViewById(R.id.view_spnrVideo);
        view_spnrPriority = findViewById(R.id.view_spnrPriority);

        todo_date = (CustomEditText) findViewById(R.id.todo_date);
        btnAddTodo = (CustomTextButton) findViewById(R.id.btnAddTodo);

        // The date field opens a picker instead of taking typed text, so tdate_selected is only
        // ever set in the picker's formatted form.
        todo_date.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDatePicker(v);
            }
        });

        // The lists are created before any listener can fire, because the response handlers call
        // clear() on them.
        typeList = new ArrayList<Parameter>();
        subjectList = new ArrayList<>();
        chapterList = new ArrayList<>();
        videoList = new ArrayList<>();

        // Start with only the date field showing. Each lookup response reveals its own level, and
        // the button appears only when the cascade reaches a point where the entry can be
        // submitted.
        spnrType.setVisibility(View.GONE);
        view_spnrType.setVisibility(View.GONE);
        spnrSubject.setVisibility(View.GONE);
        view_spnrSubject.setVisibility(View.GONE);
        spnrChapter.setVisibility(View.GONE);
        view_spnrChapter.setVisibility(View.GONE);
        spnrVideo.setVisibility(View.GONE);
        view_spnrVideo.setVisibility(View.GONE);
        spnrPriority.setVisibility(View.GONE);
        view_spnrPriority.setVisibility(View.GONE);
        btnAddTodo.setVisibility(View.GONE);
        btnAddTodo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks run in cascade order and stop at the first gap, so the user is pointed at
                // the highest missing level. Chapter and topic/video are checked only when their
                // flags are true. For example, after a subject whose chapter array came back
                // empty, both flags are false, and a date, type and subject are enough to reach
                // addNewTask.
                if (tdate_selected.equalsIgnoreCase("")) {
                    AppUtils.TopLinear(findViewById(R.id.coordinate), "Please Select Date");
                } else if (todotype_selected.equalsIgnoreCase("")) {
                    AppUtils.TopLinear(findViewById(R.id.coordinate), "Please Select Type");
                } else if (todosubject_selected.equalsIgnoreCase("")) {
                    AppUtils.TopLinear(findViewById(R.id.coordinate), "Please Select Subject");
                } else if (requiredChapter && todochapter_selected.equalsIgnoreCase("")) {
                    AppUtils.TopLinear(findViewById(R.id.coordinate), "Please Select Chapter");
                } else if (requiredVideo && todovideo_selected.equalsIgnoreCase("")) {
                    AppUtils.TopLinear(findViewById(R.id.coordinate), "Please Select Topic/Video");
                } else {
                    addNewTask();
                }
            }
        });
    }




    /**
     * Collects the current selections into form fields and posts them with Retrofit. The outcome
     * is shown in a PromptDialog from the enqueued callback, so this method returns before the
     * reply arrives.
     */
    private void addNewTask() {
        avi.show();
        // The loading indicator is shown first and hidden again at once when there is no
        // connection. In that case only the connection message is shown and no request is built.
        if (!AppUtils.isNetworkAvailable(this)) {
            avi.hide();
            AppUtils.TopLinear(findViewById(R.id.coordinate), getString(R.string.error_internet_connection));
        } else {
            String token = AppUtils.getFromSharedPref(this, "user_tokens");
            String uid = AppUtils.getFromSharedPref(this, "user_uids");
            String tdate = tdate_selected;
            // Priority is sent as a one-based position. The first entry sends "1" and the third
            // sends "3", so reordering the priority entries changes what the server receives.
            String priority = String.valueOf(spnrPriority.getSelectedItemPosition() + 1);
            String todotype = todotype_selected;
            String todosubject = todosubject_selected;
            String todochapter = "";
            if (requiredChapter) {
                todochapter = todochapter_selected;
            }
            String todotopic = "";
            String todovideo = "";
            if (requiredVideo) {
                if (todotype_selected.equalsIgnoreCase("I")) {
                    todotopic = todovideo_selected;
                }
                else {
                    todotopic = "";
                }
                if (todotype_selected.equalsIgnoreCase("V")) {
                    todovideo = todovideo_selected;
                }
                else {
                    todovideo = "";
                }
            }

            // A new OkHttp client is built for each submission, with 80000 ms (80 s) connect, read
            // and write timeouts. Its request logging follows the level from
            // AppConstants.getLevel().
            HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor();
            loggingInterceptor.setLevel(AppConstants.getLevel());
            OkHttpClient client = new OkHttpClient().newBuilder().connectTimeout(80000, TimeUnit.MILLISECONDS).readTimeout(80000, TimeUnit.MILLISECONDS).writeTimeout(80000, TimeUnit.MILLISECONDS).addInterceptor(loggingInterceptor).build();
            // This overwrites the shared static AppConstants.retrofit, so any other code reading
            // that field afterwards gets this instance, with this client and base URL.
            AppConstants.retrofit = new Retrofit.Builder()
                    .baseUrl(WebServiceName.BASE_URL)
                    .client(client)
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();
            final TrackboardTodoAddInterface request = AppConstants.retrofit.create(TrackboardTodoAddInterface.class);
            // The arguments are positional, so their order must match the parameters of
            // TrackboardTodoAddInterface.postData: token, uid, date, priority, type, subject,
            // chapter, topic, video.
            Call<TrackboardTodoAddResponse> call = request.postData(token, uid, tdate, priority, todotype, todosubject, todochapter, todotopic, todovideo);
            call.enqueue(new Callback<TrackboardTodoAddResponse>() {
                @Override
                public void onResponse(Call<TrackboardTodoAddResponse> call, Response<TrackboardTodoAddResponse> response) {
                    // A non-2xx reply falls to the else branch, which shows the HTTP status
                    // message, since such a reply has no parsed body.
                    if (response.isSuccessful()) {
                        avi.hide();
                        try {
                            // The status is compared case-insensitively. "success" shows a success
                            // dialog and "already" shows a warning, and both finish the screen
                            // when dismissed. Any other status shows an error dialog and leaves
                            // the screen open with its selections, so the user can change them and
                            // press add again.
                            if (response.body().getStatus().equalsIgnoreCase("success")) {
                                avi.hide();
                                // The dialog text is the server's msg field, so the wording for
                                // each outcome comes from the reply, not from this class.
                                new PromptDialog(TodoAddActivity.this)
                                    .setDialogType(PromptDialog.DIALOG_TYPE_SUCCESS)
                                    .setAnimationEnable(true)
                                    .setTitleText("Great..!")
                                    .setContentText(response.body().getMsg())
                                    .setPositiveListener("Okay", new PromptDialog.OnPositiveListener() {
                                        @Override
                                        public void onClick(PromptDialog dialog) {
                                            dialog.dismiss();
                                            // RESULT_SUCCESS tells the caller that something
                                            // changed. It is set for both a new item and an
                                            // existing one, but not for the error paths.
                                            setResult(AppConstants.RESULT_SUCCESS);
                                            finish();
                                        }
                                    }).show();
                            }
                            else if (response.body().getStatus().equalsIgnoreCase("already")) {
                                avi.hide();
                                new PromptDialog(TodoAddActivity.this)
                                        .setDialogType(PromptDialog.DIALOG_TYPE_WARNING)
                                        .setAnimationEnable(true)
                                        .setTitleText("Woops..")
                                        .setContentText(response.body().getMsg())
                                        .setPositiveListener("Okay", new PromptDialog.OnPositiveListener() {
                                            @Override
                                            public void onClick(PromptDialog dialog) {
                                                dialog.dismiss();
                                                setResult(AppConstants.RESULT_SUCCESS);
                                                finish();
                                            }
                                        }).show();
                            }
                            else {
                                // After this error dialog is dismissed, no result is set and the
                                // activity stays, so the cascade state is still there for another
                                // attempt.
                                avi.hide();
                                new PromptDialog(TodoAddActivity.this)
                                        .setDialogType(PromptDialog.DIALOG_TYPE_WRONG)
                                        .setAnimationEnable(true)
                                        .setTitleText("Error")
                                        .setContentText(response.body().getMsg())
                                        .setPositiveListener("Okay", new PromptDialog.OnPositiveListener() {
                                            @Override
                                            public void onClick(PromptDialog dialog) {
                                                dialog.dismiss();
                                            }
                                        }).show();
                            }
                        }
                        catch (Exception e) {
                        }
                    }
                    else {
                        try {
                            avi.hide();
                            // For a non-2xx reply, the dialog shows the HTTP status text from
                            // response.message(), not a server msg.
                            new PromptDialog(TodoAddActivity.this)
                                    .setDialogType(PromptDialog.DIALOG_TYPE_WRONG)
                                    .setAnimationEnable(true)
                                    .setTitleText("Error")
                                    .setContentText(response.message())
                                    .setPositiveListener("Okay", new PromptDialog.OnPositiveListener() {
                                        @Override
                                        public void onClick(PromptDialog dialog) {
                                            dialog.dismiss();
                                        }
                                    }).show();
                        }
                        catch(Exception e) {
                            e.printStackTrace();
                        }
                    }
                }

                @Override
                public void onFailure(Call<TrackboardTodoAddResponse> call, Throwable t) {
                    try {
                        Log.d("Error::::", String.valueOf(t.getMessage()));
                        avi.hide();
                        new PromptDialog(TodoAddActivity.this)
                                .setDialogType(PromptDialog.DIALOG_TYPE_WRONG)
                                .setAnimationEnable(true)
                                .setTitleText("Error")
                                .setContentText(t.getMessage() != null ? t.getMessage() : t.toString())
                                .setPositiveListener("Okay", new PromptDialog.OnPositiveListener() {
                                    @Override
                                    public void onClick(PromptDialog dialog) {
                                        dialog.dismiss();
                                    }
                                }).show();
                    }
                    catch(Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home/up arrow is routed through onBackPressed, so it leaves the screen the same way
        // the system back key does. No result is set on that path, so the caller gets the default
        // canceled result.
        int id = item.getItemId();
        switch (id) {
            case android.R.id.home: {
                onBackPressed();
                break;
            }
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Forces onCreateOptionsMenu to run again on each return to the screen.
        invalidateOptionsMenu();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Opens a date picker that starts on today and blocks earlier days. A chosen date updates the
     * field and the request parameter and restarts the cascade.
     */
    private void showDatePicker(View v)
    {
        final Calendar calendar = Calendar.getInstance();
        calendar.setTime(new Date());
        DatePickerDialog dialog = new DatePickerDialog(
                v.getContext(),
                new DatePickerDialog.OnDateSetListener()
                {
                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        // DatePicker months are zero-based, hence the +1. For example, day 5 of
                        // the third month arrives as monthOfYear 2 and becomes 3. The field then
                        // shows 05-03-<year>, and the server gets <year>-03-05.
                        todo_date.setText(getFormattedDisplay(year, monthOfYear + 1, dayOfMonth));
                        tdate_selected = getFormattedParameter(year, monthOfYear + 1, dayOfMonth);
                        // Every pick, including picking again, reloads the types. That rebuilds
                        // the type spinner and hides the lower levels from scratch.
                        populateType();
                    }
                    private String getFormattedDisplay(int year, int monthOfYear, int dayOfMonth)
                    {
                        // Pads to two digits. Integer division gives 12/10 = 1 > 0, so 12 stays
                        // "12", while 9/10 = 0, so 9 becomes "09".
                        String month = (monthOfYear/10 > 0) ? String.valueOf(monthOfYear) : "0" + monthOfYear;
                        String date = (dayOfMonth/10 > 0) ? String.valueOf(dayOfMonth) : "0" + dayOfMonth;
                        return date + "-" + month + "-" + year;
                    }
                    private String getFormattedParameter(int year, int monthOfYear, int dayOfMonth)
                    {
                        String month = (monthOfYear/10 > 0) ? String.valueOf(monthOfYear) : "0" + monthOfYear;
                        String date = (dayOfMonth/10 > 0) ? String.valueOf(dayOfMonth) : "0" + dayOfMonth;
                        return year + "-" + month + "-" + date;
                    }

                },
                calendar.get(Calendar.YEAR),
                calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DAY_OF_MONTH)
        );
        try {
            // The minimum is one second before now. Today stays selectable while earlier days are
            // disabled. If setting it throws, the picker is still shown without the limit.
            dialog.getDatePicker().setMinDate(System.currentTimeMillis() - 1000);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        dialog.show();
    }

    private void populateType()
    {
        if(!AppUtils.isNetworkAvailable(this))
        {
            avi.hide();
            AppUtils.TopLinear(findViewById(R.id.coordinate), getString(R.string.error_internet_connection));
        }
        else
        {
            avi.show();
            Map<String, String> params = new HashMap<String, String>();
            params.put("token", AppUtils.getFromSharedPref(this, "user_tokens"));
            params.put("uid", AppUtils.getFromSharedPref(this, "user_uids"));
            params.put("tdate", tdate_selected);
            String url = WebServiceName.BASE_URL + "todo_get";
            // All four stages queue their requests under this same tag string.
            String tag_json_obj = "todo_add_params_request";
            CustomRequest jsObjRequestTodoParams = new CustomRequest(Request.Method.POST, url, params,
                    new com.android.volley.Response.Listener<JSONObject>()
                    {
                        @Override
                        public void onResponse(JSONObject response)
                        {
                            AppUtils.debug("Type: " + response.toString());
                            Log.d("TAG", "restodoget========>" + response.toString());
                            avi.hide();
                            try
                            {
                                // Only a "success" status rebuilds the list. Any other status, or
                                // a JSONException while parsing, leaves the spinners as they were,
                                // with the indicator already hidden.
                                if(AppUtils.nullChecked(response, "status").equalsIgnoreCase("success"))
                                {
                                    avi.hide();
                                    typeList.clear();
                                    // The placeholder has an empty value, so choosing it counts as
                                    // "no type" in both the listener and the button's validation.
                                    typeList.add(new Parameter("Select Type", ""));
                                    JSONArray typeArray = AppUtils.nullCheckedArray(response, "todotype");
                                    for(int i=0 ; i<typeArray.length() ; i++)
                                    {
                                        typeList.add(new Parameter(typeArray.getJSONObject(i)));
                                    }
                                    ArrayAdapter<Parameter> adapter = new ArrayAdapter<>(TodoAddActivity.this, android.R.layout.simple_spinner_dropdown_item, typeList);
                                    spnrType.setAdapter(adapter);
                                    // Attached after each refill. The spinner also reports its
                                    // starting selection of the placeholder, so this listener runs
                                    // once right away and clears the type and every lower choice.
                                    spnrType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                                        @Override
                                        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                                            try {
                                                ((TextView) parent.getChildAt(0)).setBackgroundColor(getResources().getColor(R.color.spinner));
                                            }
                                            catch (Exception e) {

                                            }
                                            finally {
                                                Parameter type = (Parameter)parent.getSelectedItem();
                                                String value = type.getValue();
                                                // An empty value clears this level and everything
                                                // below. A real value is stored without touching the
                                                // lower fields, because the lower stages reload and
                                                // reset them through their own placeholder
                                                // selections.
                                                if (value.equalsIgnoreCase("")) {
                                                    todotype_selected = "";
                                                    todosubject_selected = "";
                                                    todochapter_selected = "";
                                                    todovideo_selected = "";
                                                }
                                                else {
                                                    todotype_selected = value;
                                                }
                                                // Called whether or not a type was chosen.
                                                // populateSubjects returns at once when the type is
                                                // empty, so choosing the placeholder sends no
                                                // request.
                                                populateSubjects();
                                            }
                                        }
                                        @Override
                                        public void onNothingSelected(AdapterView<?> parent) {

                                        }
                                    });

                                    // The type spinner is shown only when at least one type came
                                    // back. The lower levels, the priority and the button are
                                    // hidden either way, because a new type list invalidates them.
                                    if (typeArray.length() > 0) {
                                        spnrType.setVisibility(View.VISIBLE);
                                        view_spnrType.setVisibility(View.VISIBLE);
                                        spnrSubject.setVisibility(View.GONE);
                                        view_spnrSubject.setVisibility(View.GONE);
                                        spnrChapter.setVisibility(View.GONE);
                                        view_spnrChapter.setVisibility(View.GONE);
                                        spnrVideo.setVisibility(View.GONE);
                                        view_spnrVideo.setVisibility(View.GONE);
                                        avi.hide();
                                    }
                                    spnrPriority.setVisibility(View.GONE);
                                    btnAddTodo.setVisibility(View.GONE);
                                    view_spnrPriority.setVisibility(View.GONE);
                                }
                            }
                            catch(JSONException e)
                            {
                                e.printStackTrace();
                            }
                        }
                    }, new com.android.volley.Response.ErrorListener()
            {
                @Override
                public void onErrorResponse(VolleyError error)
                {
                    avi.hide();
                    VolleyLog.d(TAG, "Error: " + error.getMessage());
                    error.printStackTrace();
                }
            });

            // Adding request to request queue
            AppController.getInstance().addToRequestQueue(jsObjRequestTodoParams, tag_json_obj);
        }
    }


    private void populateSubjects() {
        if (!todotype_selected.equalsIgnoreCase("")) {
            if(!AppUtils.isNetworkAvailable(this))
            {
                avi.hide();
                AppUtils.TopLinear(findViewById(R.id.coordinate), getString(R.string.error_internet_connection));
            }
            else
            {
                avi.show();
                Map<String, String> params = new HashMap<String, String>();
                params.put("token", AppUtils.getFromSharedPref(this, "user_tokens"));
                params.put("uid", AppUtils.getFromSharedPref(this, "user_uids"));
                params.put("tdate", tdate_selected);
                params.put("todotype", todotype_selected);
                String url = WebServiceName.BASE_URL + "todo_get";
                String tag_json_obj = "todo_add_params_request";
                CustomRequest jsObjRequestTodoParams = new CustomRequest(Request.Method.POST, url, params,
                        new com.android.volley.Response.Listener<JSONObject>()
                        {
                            @Override
                            public void onResponse(JSONObject response)
                            {
                                AppUtils.debug("Subject: " + response.toString());
                                Log.d("TAG", "restodoget2========>" + response.toString());
                                avi.hide();
                                try
                                {
                                    if(AppUtils.nullChecked(response, "status").equalsIgnoreCase("success"))
                                    {
                                        avi.hide();
                                        subjectList.clear();
                                        subjectList.add(new Parameter("Select Subject", ""));
                                        JSONArray subjectArray = AppUtils.nullCheckedArray(response, "todosubject");

                                        for(int i=0 ; i<subjectArray.length() ; i++)
                                        {
                                            subjectList.add(new Parameter(subjectArray.getJSONObject(i)));
                                        }
                                        ArrayAdapter<Parameter> adapter = new ArrayAdapter<>(TodoAddActivity.this, android.R.layout.simple_spinner_dropdown_item, subjectList);
                                        spnrSubject.setAdapter(adapter);
                                        spnrSubject.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                                            @Override
                                            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                                                try {
                                                    ((TextView) parent.getChildAt(0)).setBackgroundColor(getResources().getColor(R.color.spinner));
                                                }
                                                catch (Exception e) {

                                                }
                                                finally {
                                                    Parameter type = (Parameter)parent.getSelectedItem();
                                                    String value = type.getValue();
                                                    // Choosing the subject placeholder clears subject,
                                                    // chapter and video. populateChapters then sees an
                                                    // empty subject and sends nothing.
                                                    if (value.equalsIgnoreCase("")) {
                                                        todosubject_selected = "";
                                                        todochapter_selected = "";
                                                        todovideo_selected = "";
                                                    }
                                                    else {
                                                        todosubject_selected = value;
                                                    }
                                                    populateChapters();
                                                }
                                            }
                                            @Override
                                            public void onNothingSelected(AdapterView<?> parent) {

                                            }
                                        });

                                        // Shows the type and subject levels and hides chapter and
                                        // video, because a new subject list means no chapter has
                                        // been fetched for it yet.
                                        if (subjectArray.length() > 0) {
                                            spnrType.setVisibility(View.VISIBLE);
                                            view_spnrType.setVisibility(View.VISIBLE);
                                            spnrSubject.setVisibility(View.VISIBLE);
                                            view_spnrSubject.setVisibility(View.VISIBLE);
                                            spnrChapter.setVisibility(View.GONE);
                                            view_spnrChapter.setVisibility(View.GONE);
                                            spnrVideo.setVisibility(View.GONE);
                                            view_spnrVideo.setVisibility(View.GONE);
                                        }
                                        spnrPriority.setVisibility(View.GONE);
                                        btnAddTodo.setVisibility(View.GONE);
                                        view_spnrPriority.setVisibility(View.GONE);
                                    }
                                }
                                catch(JSONException e)
                                {
                                    e.printStackTrace();
                                }
                            }
                        }, new com.android.volley.Response.ErrorListener()
                {
                    @Override
                    public void onErrorResponse(VolleyError error)
                    {
                        avi.hide();
                        VolleyLog.d(TAG, "Error: " + error.getMessage());
                        error.printStackTrace();
                    }
                });

                // Adding request to request queue
                AppController.getInstance().addToRequestQueue(jsObjRequestTodoParams, tag_json_obj);
            }
        }
    }



    private void populateChapters() {
        if (!todosubject_selected.equalsIgnoreCase("")) {
            if(!AppUtils.isNetworkAvailable(this))
            {
                avi.hide();
                AppUtils.TopLinear(findViewById(R.id.coordinate), getString(R.string.error_internet_connection));
            }
            else
            {
                avi.show();
                Map<String, String> params = new HashMap<String, String>();
                params.put("token", AppUtils.getFromSharedPref(this, "user_tokens"));
                params.put("uid", AppUtils.getFromSharedPref(this, "user_uids"));
                params.put("tdate", tdate_selected);
                params.put("todotype", todotype_selected);
                params.put("todosubject", todosubject_selected);
                String url = WebServiceName.BASE_URL + "todo_get";
                String tag_json_obj = "todo_add_params_request";
                CustomRequest jsObjRequestTodoParams = new CustomRequest(Request.Method.POST, url, params,
                        new com.android.volley.Response.Listener<JSONObject>()
                        {
                            @Override
                            public void onResponse(JSONObject response)
                            {
                                AppUtils.debug("Chapter: " + response.toString());
                                Log.d("TAG", "restodoget3========>" + response.toString());
                                avi.hide();
                                try
                                {
                                    if(AppUtils.nullChecked(response, "status").equalsIgnoreCase("success"))
                                    {
                                        chapterList.clear();
                                        chapterList.add(new Parameter("Select Chapter", ""));
                                        JSONArray chapterArray = AppUtils.nullCheckedArray(response, "todochapter");

                                        for(int i=0 ; i<chapterArray.length() ; i++)
                                        {
                                            chapterList.add(new Parameter(chapterArray.getJSONObject(i)));
                                        }
                                        ArrayAdapter<Parameter> adapter = new ArrayAdapter<>(TodoAddActivity.this, android.R.layout.simple_spinner_dropdown_item, chapterList);
                                        spnrChapter.setAdapter(adapter);
                                        spnrChapter.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                                            @Override
                                            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                                                try {
                                                    ((TextView) parent.getChildAt(0)).setBackgroundColor(getResources().getColor(R.color.spinner));
                                                }
                                                catch (Exception e) {

                                                }
                                                finally {
                                                    Parameter type = (Parameter)parent.getSelectedItem();
                                                    String value = type.getValue();
                                                    // A chapter placeholder clears chapter and video.
                                                    // populateVideos then sends nothing because the
                                                    // chapter is empty.
                                                    if (value.equalsIgnoreCase("")) {
                                                        todochapter_selected = "";
                                                        todovideo_selected = "";
                                                    }
                                                    else {
                                                        todochapter_selected = value;
                                                    }
                                                    populateVideos();
                                                }
                                            }
                                            @Override
                                            public void onNothingSelected(AdapterView<?> parent) {

                                            }
                                        });

                                        // When chapters exist, both chapter and video become
                                        // required again, and the button stays hidden until the
                                        // video stage shows it. This resets the flags a previous
                                        // subject with no chapters may have turned off.
                                        if (chapterArray.length() > 0) {
                                            requiredChapter = true;
                                            requiredVideo = true;
                                            spnrPriority.setVisibility(View.GONE);
                                            btnAddTodo.setVisibility(View.GONE);
                                            spnrType.setVisibility(View.VISIBLE);
                                            view_spnrType.setVisibility(View.VISIBLE);
                                            spnrSubject.setVisibility(View.VISIBLE);
                                            view_spnrSubject.setVisibility(View.VISIBLE);
                                            spnrChapter.setVisibility(View.VISIBLE);
                                            view_spnrChapter.setVisibility(View.VISIBLE);
                                            spnrVideo.setVisibility(View.GONE);
                                            view_spnrVideo.setVisibility(View.GONE);
                                        }
                                        else {
                                            // With no chapters, the entry can be submitted with
                                            // just date, type and subject. The flags turn off both
                                            // checks in validation, and the priority and button
                                            // are shown at once.
                                            requiredChapter = false;
                                            requiredVideo = false;
                                            spnrPriority.setVisibility(View.VISIBLE);
                                            btnAddTodo.setVisibility(View.VISIBLE);
                                            view_spnrPriority.setVisibility(View.VISIBLE);
                                        }
                                    }
                                }
                                catch(JSONException e)
                                {
                                    e.printStackTrace();
                                }
                            }
                        }, new com.android.volley.Response.ErrorListener()
                {
                    @Override
                    public void onErrorResponse(VolleyError error)
                    {
                        avi.hide();
                        VolleyLog.d(TAG, "Error: " + error.getMessage());
                        error.printStackTrace();
                    }
                });

                // Adding request to request queue
                AppController.getInstance().addToRequestQueue(jsObjRequestTodoParams, tag_json_obj);
            }
        }
    }


    private void populateVideos() {
        if (!todochapter_selected.equalsIgnoreCase("")) {
            if(!AppUtils.isNetworkAvailable(this))
            {
                avi.hide();
                AppUtils.TopLinear(findViewById(R.id.coordinate), getString(R.string.error_internet_connection));
            }
            else
            {
                avi.show();
                Map<String, String> params = new HashMap<String, String>();
                params.put("token", AppUtils.getFromSharedPref(this, "user_tokens"));
                params.put("uid", AppUtils.getFromSharedPref(this, "user_uids"));
                params.put("tdate", tdate_selected);
                params.put("todotype", todotype_selected);
                params.put("todosubject", todosubject_selected);
                params.put("todochapter", todochapter_selected);
                String url = WebServiceName.BASE_URL + "todo_get";
                String tag_json_obj = "todo_add_params_request";
                CustomRequest jsObjRequestTodoParams = new CustomRequest(Request.Method.POST, url, params,
                        new com.android.volley.Response.Listener<JSONObject>()
                        {
                            @Override
                            public void onResponse(JSONObject response)
                            {
                                AppUtils.debug("Video: " + response.toString());
                                Log.d("TAG", "restodoget4========>" + response.toString());
                                avi.hide();
                                try
                                {
                                    if(AppUtils.nullChecked(response, "status").equalsIgnoreCase("success"))
                                    {
                                        videoList.clear();
                                        // Starts as an empty array. For any type other than "I" or
                                        // "V", the loop adds nothing and videoList stays empty,
                                        // with not even a placeholder.
                                        JSONArray videoArray = new JSONArray();
                                        if (todotype_selected.equalsIgnoreCase("I")) {
                                            videoList.add(new Parameter("Select Topic", ""));
                                            videoArray = AppUtils.nullCheckedArray(response, "todotopic");
                                        }
                                        else if (todotype_selected.equalsIgnoreCase("V")) {
                                            videoList.add(new Parameter("Select Video", ""));
                                            videoArray = AppUtils.nullCheckedArray(response, "todovideo");
                                        }

                                        for(int i=0 ; i<videoArray.length() ; i++)
                                        {
                                            videoList.add(new Parameter(videoArray.getJSONObject(i)));
                                        }
                                        ArrayAdapter<Parameter> adapter = new ArrayAdapter<>(TodoAddActivity.this, android.R.layout.simple_spinner_dropdown_item, videoList);
                                        spnrVideo.setAdapter(adapter);
                                        spnrVideo.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                                            @Override
                                            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                                                try {
                                                    ((TextView) parent.getChildAt(0)).setBackgroundColor(getResources().getColor(R.color.spinner));
                                                }
                                                catch (Exception e) {

                                                }
                                                finally {
                                                    Parameter type = (Parameter)parent.getSelectedItem();
                                                    String value = type.getValue();
                                                    // This listener is the only place the button appears
                                                    // once chapters exist. Choosing a real topic/video
                                                    // shows the priority and button, and going back to
                                                    // the placeholder hides them again.
                                                    if (value.equalsIgnoreCase("")) {
                                                        todovideo_selected = "";
                                                        spnrPriority.setVisibility(View.GONE);
                                                        btnAddTodo.setVisibility(View.GONE);
                                                        view_spnrPriority.setVisibility(View.GONE);
                                                    }
                                                    else {
                                                        todovideo_selected = value;
                                                        spnrPriority.setVisibility(View.VISIBLE);
                                                        btnAddTodo.setVisibility(View.VISIBLE);
                                                        view_spnrPriority.setVisibility(View.VISIBLE);
                                                    }
                                                }
                                            }
                                            @Override
                                            public void onNothingSelected(AdapterView<?> parent) {

                                            }
                                        });

                                        // Items exist, so one must be chosen. Every level is shown
                                        // and the button is hidden until the listener above sees a
                                        // real choice.
                                        if (videoArray.length() > 0) {
                                            requiredVideo = true;
                                            spnrPriority.setVisibility(View.GONE);
                                            btnAddTodo.setVisibility(View.GONE);
                                            view_spnrPriority.setVisibility(View.GONE);
                                            spnrType.setVisibility(View.VISIBLE);
                                            view_spnrType.setVisibility(View.VISIBLE);
                                            spnrSubject.setVisibility(View.VISIBLE);
                                            view_spnrSubject.setVisibility(View.VISIBLE);
                                            spnrChapter.setVisibility(View.VISIBLE);
                                            view_spnrChapter.setVisibility(View.VISIBLE);
                                            spnrVideo.setVisibility(View.VISIBLE);
                                            view_spnrVideo.setVisibility(View.VISIBLE);
                                        }
                                        else {
                                            // With nothing to choose, video is no longer required,
                                            // but the button stays hidden here. Only type "V" gets
                                            // a notice; for "I" nothing is shown.
                                            requiredVideo = false;
                                            spnrPriority.setVisibility(View.GONE);
                                            btnAddTodo.setVisibility(View.GONE);
                                            view_spnrPriority.setVisibility(View.GONE);
                                            if (todotype_selected.equalsIgnoreCase("V")) {
                                                AppUtils.TopLinear(findViewById(R.id.coordinate), "No Video Available");
                                            }
                                        }
                                        // Runs after the branch above and overrides it. For type
                                        // "M", the video stage reads no array, so the entry
                                        // becomes submittable as soon as a chapter is chosen.
                                        if (todotype_selected.equalsIgnoreCase("M")) {
                                            spnrPriority.setVisibility(View.VISIBLE);
                                            btnAddTodo.setVisibility(View.VISIBLE);
                                            view_spnrPriority.setVisibility(View.VISIBLE);
                                        }
                                    }
                                }
                                catch(JSONException e)
                                {
                                    e.printStackTrace();
                                }
                            }
                        }, new com.android.volley.Response.ErrorListener()
                {
                    @Override
                    public void onErrorResponse(VolleyError error)
                    {
                        avi.hide();
                        VolleyLog.d(TAG, "Error: " + error.getMessage());
                        error.printStackTrace();
                    }
                });

                // Adding request to request queue
                AppController.getInstance().addToRequestQueue(jsObjRequestTodoParams, tag_json_obj);
            }
        }
    }



    /**
     * Label and value pair held by the spinners. The title is shown to the user, and the value is
     * what gets stored in the *_selected fields and sent to the server.
     */
    private class Parameter{

        private String title;
        private String value;

        Parameter(String title_parameter, String value_parameter){
            title = title_parameter;
            value = value_parameter;
        }

        /**
         * Reads the "title" and "value" keys of one server item through AppUtils.nullChecked. If
         * that throws a JSONException, the trace is printed and the fields are left unset.
         */
        Parameter(JSONObject obj){
            try{
                title = AppUtils.nullChecked(obj, "title");
                value = AppUtils.nullChecked(obj, "value");
            }
            catch(JSONException e){
                e.printStackTrace();
            }
        }

        public String getTitle()
        {
            return title;
        }

        public void setTitle(String parameter)
        {
            title = parameter;
        }

        public String getValue()
        {
            return value;
        }

        public void setValue(String parameter)
        {
            value = parameter;
        }

        @Override
        public String toString()
        {
            return title;
        }

    }


}
