/*
 * Shows the user's profile and lets them edit it. On creation the screen fills its fields from a
 * cached Profile, then fetches a fresh copy from the server using the token and user id kept in
 * shared preferences, caches the reply and fills the fields again. The edit link unlocks name,
 * address and date of birth. The save button locks them again, compares every field with the
 * cache, and only when something differs posts all fields to the update endpoint, whose success
 * listener fetches the profile again. Each network call builds a new Retrofit client and stores it
 * in the static AppConstants.retrofit. A Calendar set by populateProfile gives the date picker its
 * starting date.
 */
package com.belvotra.konceptedu.fragment;
import com.belvotra.konceptedu.api.WebServiceName;

import android.app.DatePickerDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.belvotra.konceptedu.CustomFont.CustomEditText;
import com.belvotra.konceptedu.CustomFont.CustomText;
import com.belvotra.konceptedu.CustomFont.CustomTextButton;
import com.belvotra.konceptedu.R;
import com.belvotra.konceptedu.RetrofitInterface.GetProfileInterface;
import com.belvotra.konceptedu.RetrofitInterface.UpdateInterface;
import com.belvotra.konceptedu.RetrofitModel.GetProfileResponse;
import com.belvotra.konceptedu.RetrofitModel.UpdateResponse;
import com.belvotra.konceptedu.adapter.OnProfileUpdateListener;
import com.belvotra.konceptedu.model.Profile;
import com.belvotra.konceptedu.utils.AppConstants;
import com.belvotra.konceptedu.utils.AppUtils;
import com.facebook.FacebookSdk;
import com.wang.avi.AVLoadingIndicatorView;

import java.util.Calendar;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class ProfileSettingFragment extends Fragment
{
    /**
     * Only profileName, address and dateOfBirth are switched between enabled and disabled by the
     * edit and save handlers; the other fields keep the state the layout gives them.
     */
    private CustomEditText profileName, profileGender, mobileNumber, profileEmail, address, examNumber, registerNumber,profileType;
    private CustomText dateOfBirth, txt_edit;
    private LinearLayout linear;
    private CustomTextButton saveProfile;
    private FragmentManager fragmentManager;
    /**
     * Holds the last date picked in the dialog, as day-month-year with dashes; only the picker
     * callback writes it.
     */
    private String selectedDate = "";
    /**
     * Starting date for the date picker. It holds the current date until populateProfile sets it
     * from the profile's date of birth, or to 1 January 1990 when that is empty.
     */
    private Calendar calendar;
    private AVLoadingIndicatorView progressBarMain;
    private ImageView img_back;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState)
    {
        View v = inflater.inflate(R.layout.fragment_basic_info, container, false);

        fragmentManager = getActivity().getSupportFragmentManager();

        // adding live pages
        AppUtils.addToSharedPref(FacebookSdk.getApplicationContext(), "live_pages", "profile");

        // Created before getProfile runs below, because populateProfile writes into it.
        calendar = Calendar.getInstance();

        progressBarMain = (AVLoadingIndicatorView) v.findViewById(R.id.progress_bar_main);
        profileType = (CustomEditText) v.findViewById(R.id.profile_type);
        profileName = (CustomEditText) v.findViewById(R.id.profile_name);
        profileEmail = (CustomEditText) v.findViewById(R.id.profile_email);
        mobileNumber = (CustomEditText) v.findViewById(R.id.mobile_number);
        linear = (LinearLayout) v.findViewById(R.id.linear);
        dateOfBirth = (CustomText) v.findViewById(R.id.dob);
        img_back=(ImageView)v.findViewById(R.id.img_back);
        dateOfBirth.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                showDatePicker(v);
             }
        });

        registerNumber = (CustomEditText) v.findViewById(R.id.profile_registerno);
        examNumber = (CustomEditText) v.findViewById(R.id.profile_examno);
        txt_edit = (CustomText) v.findViewById(R.id.txt_edit);
        address = (CustomEditText) v.findViewById(R.id.city);
        profileGender = (CustomEditText) v.findViewById(R.id.gender);
        saveProfile = (CustomTextButton) v.findViewById(R.id.save_profile_changes);

        // A tap on the background layout dismisses the keyboard, since the fields give no other
        // way to close it.
        linear.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v) {
                hideSoftKeyboard();
            }
        });

        // Runs only after every view is found, because getProfile disables saveProfile and
        // populateProfile sets text on all the fields.
        getProfile();

        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Returns to the previous back stack entry, which leaves this screen.
                fragmentManager.popBackStack();
            }
        });

        saveProfile.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v) {
                // Fields are locked and the button is hidden before the change check. A save with
                // nothing changed therefore just leaves edit mode and sends no request.
                profileName.setEnabled(false);
                address.setEnabled(false);
                dateOfBirth.setEnabled(false);
                saveProfile.setEnabled(false);
                saveProfile.setVisibility(View.GONE);

                profileName.setTextColor(getResources().getColor(R.color.light_gray));
                address.setTextColor(getResources().getColor(R.color.light_gray));
                dateOfBirth.setTextColor(getResources().getColor(R.color.light_gray));

                hideSoftKeyboard();

                // Also true when no cached profile exists, so without a cache every save tries an
                // update.
                if(infoContentsChanged())
                {
                    if (!AppUtils.isNetworkAvailable(getActivity()))
                    {
                        AppUtils.TopLinear(getActivity().findViewById(android.R.id.content), getString(R.string.error_internet_connection));
                    }
                    else {
                        saveProfile.setEnabled(false);
                        updateProfile(new OnProfileUpdateListener() {
                            @Override
                            public void onUpdate() {
                                // Fetching again stores the server's copy in the cache and refills
                                // the fields, so later change checks compare against what the
                                // server now holds.
                                getProfile();
                                showMainProgress(false);
                                AppUtils.BottomLinear(getActivity().findViewById(android.R.id.content),"Profile updated successfully");
                            }

                            @Override
                            public void onError() {
                                // Hides the progress shown by updateProfile once the server
                                // reports a non-success status.
                                showMainProgress(false);
                                AppUtils.TopLinear(getActivity().findViewById(android.R.id.content),"Error updating profile");
                            }
                        });
                    }
                }
            }
        });

        // edit profile details
        txt_edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Enter edit mode: unlock the three editable fields, show the save button and
                // switch them to the dark text colour.
                profileName.setEnabled(true);
                address.setEnabled(true);
                dateOfBirth.setEnabled(true);
                saveProfile.setEnabled(true);
                saveProfile.setVisibility(View.VISIBLE);

                profileName.setTextColor(getResources().getColor(R.color.dark_text));
                address.setTextColor(getResources().getColor(R.color.dark_text));
                dateOfBirth.setTextColor(getResources().getColor(R.color.dark_text));
            }
        });

        return v;
    }

    /**
     *
     * @return compare the profile contents changed or not
     */
    private boolean infoContentsChanged()
    {
        // Compares six fields with the cached profile as exact strings, so case and spaces count:
        // a cached name "abc" against a field holding "abc " counts as a change.
        Profile p = AppUtils.getProfileFromPref(getContext());
        if(p!=null)
        {
            String name = profileName.getText().toString();
            String number = mobileNumber.getText().toString();
            String dob = dateOfBirth.getText().toString();
            String address = this.address.getText().toString();

            String regino = registerNumber.getText().toString();
            String examno = examNumber.getText().toString();

            if(p.getName().equals(name)&& p.getMobileNumber().equals(number)
                    && p.getDateOfBirth().equals(dob) && p.getAddress().equals(address) &&
                    p.getRegNo().equals(regino) &&
                    p.getExamNo().equals(examno))
            {
                return false;
            }
        }
        return true;
    }

    /**
     * update profile details
     */
    private void updateProfile(OnProfileUpdateListener listener)
    {
        // The cache is set to null before any check below, so it is emptied even when validation
        // or the network check stops the update.
        AppUtils.saveProfileToSharedPref(getContext(), null);

        // The request goes out only when both values are non-empty. Without them nothing is sent
        // and the listener is never called.
        String token = AppUtils.getFromSharedPref(getContext(), "user_tokens");
        String userId = AppUtils.getFromSharedPref(getContext(), "user_uids");

        String userName = profileName.getText().toString();
        String mobileNumber = this.mobileNumber.getText().toString();
        String dob = dateOfBirth.getText().toString();
        String address = this.address.getText().toString();

        String regno = registerNumber.getText().toString();
        String examno = examNumber.getText().toString();

        if (!TextUtils.isEmpty(token) && !TextUtils.isEmpty(userId))
        {
            // Needs at least ten characters and checks neither the upper length nor digits:
            // "98765" is rejected with a toast, and any ten characters pass.
            if (TextUtils.isEmpty(mobileNumber)||mobileNumber.length()<10)
            {
                Toast.makeText(getActivity(), "Enter valid mobile number", Toast.LENGTH_SHORT).show();
            }
            else
            {
                // The name is checked only once the number passes, so each tap shows at most one
                // toast.
                if (TextUtils.isEmpty(userName)) {
                    Toast.makeText(getActivity(), "Enter user name", Toast.LENGTH_SHORT).show();
                }
                else
                    {
                    if (!AppUtils.isNetworkAvailable(getActivity())) {
                        AppUtils.TopLinear(getActivity().findViewById(android.R.id.content), getString(R.string.error_internet_connection));
                    }
                    else {
                        // The progress shows only once the request goes out; every reply hides it.
                        showMainProgress(true);

                        // offline data
                        Profile p = AppUtils.getProfileFromPref(getContext());
                        if(p!=null)
                        {
                            populateProfile(p);
                        }

                        HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor();
                        loggingInterceptor.setLevel(AppConstants.getLevel());
                        // The unit is milliseconds, so each limit is 80000 ms, 80 seconds.
                        OkHttpClient client = new OkHttpClient().newBuilder()
                                .connectTimeout(80000L, TimeUnit.MILLISECONDS)
                                .readTimeout(80000L, TimeUnit.MILLISECONDS)
                                .writeTimeout(80000L, TimeUnit.MILLISECONDS)
                                .addInterceptor(loggingInterceptor).build();
                        // Overwrites the shared static instance that getProfile also replaces, so
                        // the last call to run decides which client it holds.
                        AppConstants.retrofit = new Retrofit.Builder()
                                .baseUrl(WebServiceName.BASE_URL)
                                .client(client)
                                .addConverterFactory(GsonConverterFactory.create())
                                .build();
                        UpdateInterface request = AppConstants.retrofit.create(UpdateInterface.class);
                        // Arguments are passed by position, so their order must match the
                        // parameters of UpdateInterface.postData.
                        Call<UpdateResponse> call = request.postData(token, userId, userName, mobileNumber, dob, address,regno,examno);
                        call.enqueue(new Callback<UpdateResponse>() {
                            @Override
                            public void onResponse(Call<UpdateResponse> call, Response<UpdateResponse> response) {
                                // The user has left the screen: the listener needs its activity.
                                if (getActivity() == null) {
                                    return;
                                }
                                if (response.isSuccessful()) {
                                    // The status is compared case-insensitively, so "SUCCESS" and
                                    // "success" both count as success.
                                    if (response.body().getStatus().equalsIgnoreCase("success")) {
                                        // With a null listener neither branch does anything. The
                                        // button then stays disabled and the progress stays
                                        // visible.
                                        if(listener!=null) {
                                            listener.onUpdate();
                                            // Turns the button back on; it was disabled in the
                                            // save handler before the request.
                                            saveProfile.setEnabled(true);
                                            AppUtils.BottomLinear(getActivity().findViewById(android.R.id.content),"Profile updated successfully");
                                        }
                                    }
                                    else
                                    {
                                        if(listener!=null) {
                                            listener.onError();
                                            saveProfile.setEnabled(true);
                                            AppUtils.TopLinear(getActivity().findViewById(android.R.id.content),"Error in profile update");

                                        }
                                    }
                                }
                                else
                                {
                                    // The catch keeps an exception from escaping the callback.
                                    // Here the listener is not called, so the progress is hidden here.
                                    try {
                                        // An HTTP error status also lands here, for example a 500,
                                        // with no body to check.
                                        showMainProgress(false);
                                        saveProfile.setEnabled(true);
                                        AppUtils.TopLinear(getActivity().findViewById(android.R.id.content), getString(R.string.something_went_wrong));
                                    }
                                    catch (Exception e)
                                    {
                                        e.printStackTrace();
                                    }
                                }
                            }

                            @Override
                            public void onFailure(Call<UpdateResponse> call, Throwable t) {
                                // t.getMessage() may be null. The message then falls back to
                                // the generic error text.
                                try {
                                    showMainProgress(false);
                                    saveProfile.setEnabled(true);
                                    // String.valueOf writes "null" to the log when the throwable
                                    // has no message, instead of failing.
                                    Log.d("Error::::", String.valueOf(t.getMessage()));
                                    AppUtils.TopLinear(getActivity().findViewById(android.R.id.content), t.getMessage() != null ? t.getMessage() : getString(R.string.something_went_wrong));
                                }
                                catch (Exception e)
                                {
                                    e.printStackTrace();
                                }
                            }
                        });

                    }
                }
            }
        }

    }

    public void onPasswordMismatch()
    {
        Toast.makeText(getActivity(), "New passwords does not match the confirm password", Toast.LENGTH_SHORT).show();
    }

    private void populateProfile(Profile p)
    {
        // Overwrites every field, including any unsaved edits, each time cached or fetched data
        // arrives.
        profileType.setText(p.getType());
        profileName.setText(p.getName());
        profileEmail.setText(p.getEmail());
        profileGender.setText(p.getGender());
        mobileNumber.setText(p.getMobileNumber());
        dateOfBirth.setText(p.getDateOfBirth());
        address.setText(p.getAddress());
        registerNumber.setText(p.getRegNo());
        examNumber.setText(p.getExamNo());

        if (dateOfBirth.getText().toString().trim().length() == 0)
        {
            // Calendar months start at zero, so 0 is January; the picker then opens at 1 January
            // 1990.
            calendar.set(1990, 0, 1);
        }
        else
        {
            String dob = dateOfBirth.getText().toString().trim();
            // Expects day-month-year with dashes: "07-03-2001" gives day 7, month 3, year 2001,
            // stored as set(2001, 2, 7) because months start at zero. A value without three
            // numeric dash-separated parts makes parseInt or the array index throw.
            int day = Integer.parseInt(dob.split("-")[0]);
            int month = Integer.parseInt(dob.split("-")[1]);
            int year = Integer.parseInt(dob.split("-")[2]);
            calendar.set(year, month - 1, day);
        }
    }

    /**
     * Only visibility changes; nothing counts nested calls, so a single false hides the indicator
     * whatever came before.
     */
    private void showMainProgress(boolean show)
    {
        if(show)
            progressBarMain.setVisibility(View.VISIBLE);
        else
            progressBarMain.setVisibility(View.GONE);
    }

    private void showDatePicker(View v) {

        // Opens at the calendar's date. Picking a date changes only the text and selectedDate, not
        // the calendar, so the next opening starts from the profile date again.
        DatePickerDialog dialog = new DatePickerDialog(v.getContext(), new DatePickerDialog.OnDateSetListener()
        {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth)
            {
                // The picker gives months from zero, so one is added: March arrives as 2 and is
                // formatted as 3.
                selectedDate = getFormattedDob(year, (monthOfYear + 1), dayOfMonth);
                dateOfBirth.setText(selectedDate);
            }

            private String getFormattedDob(int year, int monthOfYear, int dayOfMonth) {
                // Adds a leading zero below ten: month 3 becomes "03" and 12 stays "12". Day 5,
                // month 11, year 1999 gives "05-11-1999", the same form populateProfile parses.
                String month = (monthOfYear / 10) > 0 ? String.valueOf(monthOfYear) : "0" + monthOfYear;
                String day = (dayOfMonth / 10) > 0 ? String.valueOf(dayOfMonth) : "0" + dayOfMonth;
                return day + "-" + month + "-" + year;
            }
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        dialog.show();
    }

    private void getProfile()
    {
        // Save stays disabled until a reply arrives. Each callback branch turns it back on, except
        // a successful HTTP reply whose status is not "success".
        saveProfile.setEnabled(false);
        String token = AppUtils.getFromSharedPref(getContext(), "user_tokens");
        String userId = AppUtils.getFromSharedPref(getContext(), "user_uids");

        // Offline, only the error is shown: the cache is not applied and save stays disabled.
        if (!AppUtils.isNetworkAvailable(getActivity()))
        {
            AppUtils.TopLinear(getActivity().findViewById(android.R.id.content), getString(R.string.something_went_wrong));
        }
        else {

            // offline data
            Profile p = AppUtils.getProfileFromPref(getContext());
            // Cached data fills the fields at once, before the slower server reply arrives.
            if(p!=null)
            {
                populateProfile(p);
            }

            HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor();
            loggingInterceptor.setLevel(AppConstants.getLevel());
            // Same logging level and timeouts as the update request, rebuilt on every call.
            OkHttpClient client = new OkHttpClient().newBuilder()
                    .connectTimeout(80000L, TimeUnit.MILLISECONDS)
                    .readTimeout(80000L, TimeUnit.MILLISECONDS)
                    .writeTimeout(80000L, TimeUnit.MILLISECONDS)
                    .addInterceptor(loggingInterceptor).build();
            AppConstants.retrofit = new Retrofit.Builder()
                    .baseUrl(WebServiceName.BASE_URL)
                    .client(client)
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();
            GetProfileInterface request = AppConstants.retrofit.create(GetProfileInterface.class);
            // Only the token and user id are sent; everything else comes back in the response.
            Call<GetProfileResponse> call = request.postData(token, userId);
            call.enqueue(new Callback<GetProfileResponse>() {
                @Override
                public void onResponse(Call<GetProfileResponse> call, Response<GetProfileResponse> response) {
                    if (response.isSuccessful()) {
                        if (response.body().getStatus().equalsIgnoreCase("success")) {

                            Log.d("TAG", "res====>" + response.body().toString());

                            // Maps the response onto a Profile: the verify field goes into status,
                            // and the remaining fields are copied by matching getters and setters.
                            Profile p = new Profile();
                            p.setStatus(response.body().getVerify());
                            p.setRollNumber(response.body().getRollno());
                            p.setType(response.body().getType());
                            p.setName(response.body().getName());
                            p.setEmail(response.body().getEmail());
                            p.setGender(response.body().getGender());
                            p.setMobileNumber(response.body().getMobile());
                            p.setDateOfBirth(response.body().getDob());
                            p.setAddress(response.body().getAddress());
                            p.setProfilePic(response.body().getPhoto());
                            p.setRegNo(response.body().getRegno());
                            p.setExamNo(response.body().getExamno());

                            // Cached before the fields are filled, so infoContentsChanged later
                            // compares against this fresh server copy.
                            AppUtils.saveProfileToSharedPref(getContext(), p);

                            saveProfile.setEnabled(true);
                            populateProfile(p);
                        }
                    }
                    else
                    {
                        // Guards the same calls as the update error path, here for a failed fetch.
                        try {
                            saveProfile.setEnabled(true);
                            AppUtils.TopLinear(getActivity().findViewById(android.R.id.content), getString(R.string.something_went_wrong));
                        }
                        catch (Exception e)
                        {
                            e.printStackTrace();
                        }
                    }
                }

                @Override
                public void onFailure(Call<GetProfileResponse> call, Throwable t) {
                    try {
                        saveProfile.setEnabled(true);
                        Log.d("Error::::", String.valueOf(t.getMessage()));
                        // The throwable's own message is shown when present, otherwise the generic
                        // error text.
                        AppUtils.TopLinear(getActivity().findViewById(android.R.id.content), t.getMessage() != null ? t.getMessage() : getString(R.string.something_went_wrong));
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                }
            });
        }
    }


    private void hideSoftKeyboard()
    {
        // Acts only when the focused view is an EditText. The window tokens of four fields are
        // passed because hiding needs a token from the window that holds the keyboard.
        if(getActivity().getCurrentFocus()!=null && getActivity().getCurrentFocus() instanceof EditText){
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(profileType.getWindowToken(), 0);
            imm.hideSoftInputFromWindow(profileName.getWindowToken(), 0);
            imm.hideSoftInputFromWindow(profileEmail.getWindowToken(), 0);
            imm.hideSoftInputFromWindow(mobileNumber.getWindowToken(), 0);
        }
    }
}
