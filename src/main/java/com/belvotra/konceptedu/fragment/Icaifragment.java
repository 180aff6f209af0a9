/*
 * Shows and edits a student's ICAI exam profile: the attempt and region lists for two spinners and
 * the saved profile are fetched when the view is created, and saving posts the form back. Both
 * fetches start together in onCreateView, and populateProfile can only place the spinners once
 * their lists are filled, so the spinner callback asks for the profile again. The profile reply is
 * copied into a ProfileIcai, stored through AppUtils and pushed into the views. The radio listener
 * keeps the coaching flag and the class-detail panel in step. Each network method builds its own
 * OkHttp client and overwrites the shared AppConstants.retrofit before creating its service.
 */
package com.belvotra.konceptedu.fragment;
import com.belvotra.konceptedu.api.WebServiceName;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Spinner;

import com.belvotra.konceptedu.R;
import com.belvotra.konceptedu.RetrofitInterface.GetProfileIcaiInterface;
import com.belvotra.konceptedu.RetrofitInterface.IcaiSpinnerInterface;
import com.belvotra.konceptedu.RetrofitInterface.UpdateProfileIcaiInterface;
import com.belvotra.konceptedu.RetrofitModel.GetProfileIcaiResponse;
import com.belvotra.konceptedu.RetrofitModel.IcaiSpinnerResponse;
import com.belvotra.konceptedu.RetrofitModel.UpdateProfileIcaiResponse;
import com.belvotra.konceptedu.model.ProfileIcai;
import com.belvotra.konceptedu.utils.AppConstants;
import com.belvotra.konceptedu.utils.AppUtils;
import com.wang.avi.AVLoadingIndicatorView;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class Icaifragment extends Fragment {
    private ImageView img_back;
    private EditText edt_roll_no, ed_reg_no, edt_class_name, edt_class_fees;
    private Button save;
    private RadioGroup radiogroup;
    private RadioButton radio, rd, rd_yes;
    private Spinner spnr_exam_month, spnr_regno;
    private LinearLayout linear_class_detail;
    FragmentManager fragmentManager;
    /**
     * Items for the attempt spinner, in server order; populateProfile searches this list by text,
     * so a month can only be selected after it is filled.
     */
    private ArrayList<String> exam_month = new ArrayList<>();
    /**
     * Region prefixes for the registration spinner; index 0 is a blank entry, so each position
     * here is one past its place in the server's region list.
     */
    private ArrayList<String> exam_region = new ArrayList<>();
    StringBuilder sb = new StringBuilder();
    private AVLoadingIndicatorView avi_icai, avi;
    private RelativeLayout rel_main;
    String value;
    /**
     * Text of the selected attempt; it stays empty until the month spinner reports its first
     * selection, and it is sent as-is apart from the placeholder check in UpdateProfileICAI.
     */
    String examMonth = "";
    /**
     * Selected region prefix, which starts as the blank first entry; it is put in front of the
     * typed number on save.
     */
    String examRegNo = "";
    String regNo = "";
    String fullregNo = "";
    String examRollno = "";
    /**
     * Coaching flag sent to the server, only ever "yes" or "no"; the radio listener sets it, and
     * the buttons are not read again at save time.
     */
    String coaching = "no";
    String coachingName = "";
    String coachingFee = "";
    /**
     * Spinner indices chosen by populateProfile; they start at 0 and keep their last value when no
     * list entry matches.
     */
    int pos = 0, pos1 = 0;

    /**
     * Inflates the form, starts both fetches, then wires the radio, back and save handlers;
     * Retrofit hands replies to the main thread, so no reply is handled before this method returns
     * and the handlers are in place.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        final View v = inflater.inflate(R.layout.icai_profile_fragment, container, false);
        fragmentManager = getActivity().getSupportFragmentManager();
        img_back = v.findViewById(R.id.img_back);
        radiogroup = v.findViewById(R.id.radiogroup);
        linear_class_detail = v.findViewById(R.id.linear_class_detail);

        avi_icai = v.findViewById(R.id.avi_icai);
        avi = v.findViewById(R.id.avi);
        rel_main = v.findViewById(R.id.rel_main);
        // Hidden until getProfileICAI finishes, so the form is not shown before the saved values
        // can fill it.
        rel_main.setVisibility(View.GONE);

        spnr_exam_month = v.findViewById(R.id.spnr_exam_month);
        spnr_regno = v.findViewById(R.id.spnr_regno);
        rd = v.findViewById(R.id.radio_no);
        rd_yes = v.findViewById(R.id.radio_yes);
        ed_reg_no = v.findViewById(R.id.edt_reg_no);
        edt_roll_no = v.findViewById(R.id.edt_roll_no);
        edt_class_name = v.findViewById(R.id.edt_class_name);
        edt_class_fees = v.findViewById(R.id.edt_class_fees);
        save = v.findViewById(R.id.save);

        // Both calls only enqueue requests and return at once; the form is filled later from their
        // callbacks.
        getSpinnerData();
        getProfileICAI();

        // Checked before the listener is attached, so the listener does not fire here and coaching
        // has to be set by hand to match.
        rd.setChecked(true);
        coaching = "no";

        radiogroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {

                // The newly checked button is found by id and its label is tested, so the branch
                // depends on the button text reading yes in any case, not on which id was checked.
                radio = v.findViewById(checkedId);
                if (radio.getText().toString().equalsIgnoreCase("yes")) {
                    linear_class_detail.setVisibility(View.VISIBLE);
                    coaching = "yes";
                } else {
                    // Choosing no also empties the class name and fee, so values typed while yes
                    // was chosen are not sent with coaching set to no.
                    linear_class_detail.setVisibility(View.GONE);
                    coaching = "no";
                    edt_class_name.setText("");
                    edt_class_fees.setText("");
                }
            }
        });

        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Returns to the previous back-stack entry; unsaved edits are not sent.
                fragmentManager.popBackStack();
            }
        });

        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideSoftKeyboard();

                // All four values are read and trimmed at click time, so the current field
                // contents decide what is sent.
                regNo = ed_reg_no.getText().toString().trim();
                examRollno = edt_roll_no.getText().toString().trim();
                coachingName = edt_class_name.getText().toString().trim();
                coachingFee = edt_class_fees.getText().toString().trim();

                // Full registration number is the selected region prefix followed by the typed number
                sb = new StringBuilder();
                sb.append(examRegNo);
                sb.append(regNo);
                fullregNo = sb.toString();

                avi_icai.show();
                // Stays disabled until UpdateProfileICAI or one of its callbacks turns it back on,
                // so a second tap cannot send another update while one is in flight.
                save.setEnabled(false);
                UpdateProfileICAI();

            }
        });

        return v;
    }

    /**
     * Fetches the attempt and region lists and binds them to the two spinners; without network it
     * only shows the connection error and leaves the spinners empty.
     */
    private void getSpinnerData() {
        if (!AppUtils.isNetworkAvailable(getActivity())) {
            AppUtils.TopLinear(getActivity().findViewById(android.R.id.content), getString(R.string.error_internet_connection));
        } else {
            HttpLoggingInterceptor httpLoggingInterceptor = new HttpLoggingInterceptor();
            httpLoggingInterceptor.setLevel(AppConstants.getLevel());

            // The timeouts are in milliseconds: 80000 ms is 80 seconds.
            OkHttpClient okClient = new OkHttpClient().newBuilder()
                    .connectTimeout(80000, TimeUnit.MILLISECONDS)
                    .readTimeout(80000, TimeUnit.MILLISECONDS)
                    .writeTimeout(80000, TimeUnit.MILLISECONDS)
                    .addInterceptor(httpLoggingInterceptor)
                    .build();

            // Overwrites the shared static Retrofit instance; each method here builds its own just
            // before use, so none depends on another having run first.
            AppConstants.retrofit =
                    new Retrofit.Builder()
                            .baseUrl(WebServiceName.BASE_URL)
                            .client(okClient)
                            .addConverterFactory(GsonConverterFactory.create())
                            .build();

            IcaiSpinnerInterface request = AppConstants.retrofit.create(IcaiSpinnerInterface.class);
            Call<IcaiSpinnerResponse> call = request.getData();

            call.enqueue(new Callback<IcaiSpinnerResponse>() {
                @Override
                public void onResponse(Call<IcaiSpinnerResponse> call, Response<IcaiSpinnerResponse> response) {
                    if (response.isSuccessful()) {
                        // Only a status of success, in any case, fills the lists; any other status
                        // leaves the spinners empty and shows no message.
                        if (response.body().getStatus().equalsIgnoreCase("success")) {
                            try {
                                for (int i = 0; i < response.body().getAttempt().size(); i++) {
                                    exam_month.add(response.body().getAttempt().get(i));
                                }

                                // Blank first entry so no region prefix is chosen by default
                                exam_region.add("");

                                for (int j = 0; j < response.body().getRegion().size(); j++) {
                                    exam_region.add(response.body().getRegion().get(j));
                                }

                                // The adapter wraps the list itself, so the list is complete
                                // before setAdapter; the spinner then selects index 0 and reports
                                // it, which gives examMonth its first value.
                                ArrayAdapter<String> examMonthAdapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_spinner_dropdown_item, exam_month);
                                spnr_exam_month.setAdapter(examMonthAdapter);
                                spnr_exam_month.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                                    @Override
                                    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                                        // Appending an empty string turns the selected item into a
                                        // String; the position argument is not used.
                                        examMonth = parent.getSelectedItem() + "";
                                    }

                                    @Override
                                    public void onNothingSelected(AdapterView<?> parent) {

                                    }
                                });

                                ArrayAdapter<String> region_adapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_spinner_dropdown_item, exam_region);
                                spnr_regno.setAdapter(region_adapter);
                                spnr_regno.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                                    @Override
                                    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                                        // The blank first entry yields an empty prefix, so
                                        // fullregNo is then just the typed number.
                                        examRegNo = parent.getSelectedItem() + "";
                                    }

                                    @Override
                                    public void onNothingSelected(AdapterView<?> parent) {

                                    }
                                });
                                getProfileICAI(); // the profile reply may have come before the lists: fill the form again
                            } catch (Exception e) {
                                // A failure while filling the lists is only printed; the spinners
                                // are left as they were.
                                e.printStackTrace();
                            }
                        }

                    } else {
                        try {
                            // Wrapped because getActivity() returns null once the fragment is
                            // detached, and the reply can arrive after that.
                            AppUtils.TopLinear(getActivity().findViewById(android.R.id.content), getString(R.string.something_went_wrong));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }

                @Override
                public void onFailure(Call<IcaiSpinnerResponse> call, Throwable t) {
                    try {
                        // getMessage() may be null. The generic error text is shown then.
                        Log.d("Error::::", String.valueOf(t.getMessage()));
                        AppUtils.TopLinear(getActivity().findViewById(android.R.id.content), t.getMessage() != null ? t.getMessage() : getString(R.string.something_went_wrong));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }

    }

    /**
     * Posts the stored token and user id; on success it saves the profile through AppUtils and
     * fills the form, and each handled outcome hides the progress view and reveals the form.
     */
    private void getProfileICAI() {
        // Shown on each call, including the second one made from the spinner callback.
        avi_icai.show();

        // Both values come from shared preferences under these keys and are sent as they are
        // stored.
        final String token = AppUtils.getFromSharedPref(getContext(), "user_tokens");
        final String userId = AppUtils.getFromSharedPref(getContext(), "user_uids");

        if (!AppUtils.isNetworkAvailable(getActivity())) {
            avi_icai.hide();
            rel_main.setVisibility(View.VISIBLE);
            AppUtils.TopLinear(getActivity().findViewById(android.R.id.content), getString(R.string.error_internet_connection));
        } else {
            HttpLoggingInterceptor httpLoggingInterceptor = new HttpLoggingInterceptor();
            httpLoggingInterceptor.setLevel(AppConstants.getLevel());

            OkHttpClient okClient = new OkHttpClient().newBuilder()
                    .connectTimeout(80000, TimeUnit.MILLISECONDS)
                    .readTimeout(80000, TimeUnit.MILLISECONDS)
                    .writeTimeout(80000, TimeUnit.MILLISECONDS)
                    .addInterceptor(httpLoggingInterceptor)
                    .build();

            AppConstants.retrofit =
                    new Retrofit.Builder()
                            .baseUrl(WebServiceName.BASE_URL)
                            .client(okClient)
                            .addConverterFactory(GsonConverterFactory.create())
                            .build();

            GetProfileIcaiInterface request = AppConstants.retrofit.create(GetProfileIcaiInterface.class);
            Call<GetProfileIcaiResponse> call = request.postData(token, userId);

            call.enqueue(new Callback<GetProfileIcaiResponse>() {
                @Override
                public void onResponse(Call<GetProfileIcaiResponse> call, Response<GetProfileIcaiResponse> response) {
                    if (response.isSuccessful()) {
                        if (response.body().getStatus().equalsIgnoreCase("success")) {
                            Log.d("TAG", "res====>" + response.body().toString());

                            // The reply's fields are copied into one ProfileIcai so the same
                            // object can be saved and then passed to populateProfile.
                            ProfileIcai p = new ProfileIcai();
                            p.setAttempt(response.body().getAttempt());
                            p.setRegisterno(response.body().getRegisterno());
                            p.setExamno(response.body().getExamno());
                            p.setCoaching(response.body().getCoaching());
                            p.setClassname(response.body().getClassname());
                            p.setClassfee(response.body().getClassfee());
                            AppUtils.saveIcaiToSharedPref(getContext(), p);
                            avi_icai.hide();
                            rel_main.setVisibility(View.VISIBLE);
                            // Runs after the form is shown; the spinners land on the right entries
                            // only if their lists are already filled.
                            populateProfile(p);
                        } else {
                            avi_icai.hide();
                            rel_main.setVisibility(View.VISIBLE);
                        }

                    } else {
                        try {
                            avi_icai.hide();
                            rel_main.setVisibility(View.VISIBLE);
                            AppUtils.TopLinear(getActivity().findViewById(android.R.id.content), getString(R.string.something_went_wrong));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }

                @Override
                public void onFailure(Call<GetProfileIcaiResponse> call, Throwable t) {
                    try {
                        Log.d("Error::::", String.valueOf(t.getMessage()));
                        avi_icai.hide();
                        rel_main.setVisibility(View.VISIBLE);
                        AppUtils.TopLinear(getActivity().findViewById(android.R.id.content), t.getMessage() != null ? t.getMessage() : getString(R.string.something_went_wrong));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }

    }

    /**
     * Sends the values the save handler gathered in examMonth, fullregNo, examRollno, coaching,
     * coachingName and coachingFee, so it must run after the handler has set them.
     */
    private void UpdateProfileICAI() {
        avi.show();
        final String token = AppUtils.getFromSharedPref(getContext(), "user_tokens");
        final String userId = AppUtils.getFromSharedPref(getContext(), "user_uids");

        if (!AppUtils.isNetworkAvailable(getActivity())) {
            avi.hide();
            save.setEnabled(true);
            AppUtils.TopLinear(getActivity().findViewById(android.R.id.content), getString(R.string.error_internet_connection));
        } else {
            HttpLoggingInterceptor httpLoggingInterceptor = new HttpLoggingInterceptor();
            httpLoggingInterceptor.setLevel(AppConstants.getLevel());

            OkHttpClient okClient = new OkHttpClient().newBuilder()
                    .connectTimeout(80000, TimeUnit.MILLISECONDS)
                    .readTimeout(80000, TimeUnit.MILLISECONDS)
                    .writeTimeout(80000, TimeUnit.MILLISECONDS)
                    .addInterceptor(httpLoggingInterceptor)
                    .build();

            AppConstants.retrofit =
                    new Retrofit.Builder()
                            .baseUrl(WebServiceName.BASE_URL)
                            .client(okClient)
                            .addConverterFactory(GsonConverterFactory.create())
                            .build();

            // A selected entry reading Select Month, in any case, is sent as an empty month
            // instead of that text, and the field itself is cleared too.
            if (examMonth.equalsIgnoreCase("Select Month")) {
                examMonth = "";
            }

            UpdateProfileIcaiInterface request = AppConstants.retrofit.create(UpdateProfileIcaiInterface.class);
            // Arguments are passed by position, so their order must match the parameter order of
            // UpdateProfileIcaiInterface.postData.
            Call<UpdateProfileIcaiResponse> call = request.postData(token, userId, examMonth, fullregNo, examRollno, coaching, coachingName, coachingFee);

            call.enqueue(new Callback<UpdateProfileIcaiResponse>() {
                @Override
                public void onResponse(Call<UpdateProfileIcaiResponse> call, Response<UpdateProfileIcaiResponse> response) {
                    if (response.isSuccessful()) {
                        try {
                            // A successful HTTP reply whose status is not "success" hides the
                            // progress view and reports an error.
                            if (response.body().getStatus().equalsIgnoreCase("success")) {
                                avi.hide();
                                save.setEnabled(true);
                                // On success the server's own message is shown at the bottom;
                                // every other result uses the top error bar with a fixed text.
                                AppUtils.BottomLinear(getActivity().findViewById(android.R.id.content), response.body().getMsg());
                            } else {
                                avi.hide();
                                save.setEnabled(true);
                                AppUtils.TopLinear(getActivity().findViewById(android.R.id.content), getString(R.string.something_went_wrong));
                            }
                        } catch (Exception e) {
                            // An exception while handling the reply still hides the progress view
                            // and turns the button back on.
                            avi.hide();
                            save.setEnabled(true);
                            e.printStackTrace();
                        }

                    } else {
                        try {
                            avi.hide();
                            save.setEnabled(true);
                            AppUtils.TopLinear(getActivity().findViewById(android.R.id.content), getString(R.string.something_went_wrong));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }

                @Override
                public void onFailure(Call<UpdateProfileIcaiResponse> call, Throwable t) {
                    try {
                        Log.d("Error::::", String.valueOf(t.getMessage()));
                        avi.hide();
                        save.setEnabled(true);
                        AppUtils.TopLinear(getActivity().findViewById(android.R.id.content), t.getMessage() != null ? t.getMessage() : getString(R.string.something_went_wrong));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }

    }

    /**
     * Matches the profile's attempt and registration prefix against the spinner lists, ignoring
     * case, then fills the text fields and radio buttons.
     */
    private void populateProfile(ProfileIcai p) {

        for (int i = 0; i < exam_month.size(); i++) {

            try {
                // The loop does not stop at a match, so if an attempt appears twice the later
                // index wins; with no match pos keeps its earlier value.
                if (exam_month.get(i).equalsIgnoreCase(p.getAttempt())) {
                    pos = i;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        for (int j = 0; j < exam_region.size(); j++) {

            try {
                // The prefix is the first three characters: for a registerno of ABC12345, ABC is
                // looked up in exam_region. A shorter registerno makes substring throw; the catch
                // skips that entry and pos1 stays unchanged.
                if (exam_region.get(j).equalsIgnoreCase(p.getRegisterno().substring(0, 3))) {
                    pos1 = j;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        spnr_exam_month.setSelection(pos);
        spnr_regno.setSelection(pos1);

        try {
            // Everything after the three-character prefix goes into the field: ABC12345 gives
            // 12345, and a registerno of exactly ABC gives an empty field.
            if (p.getRegisterno().length() > 3) {
                ed_reg_no.setText(p.getRegisterno().substring(3));
            } else {
                ed_reg_no.setText("");
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        edt_roll_no.setText(p.getExamno());

        // When the checked button changes, the radio listener fires and sets coaching. Switching
        // to no also makes the listener clear the class fields, and the lines below then refill
        // them from the profile.
        if (p.getCoaching().equalsIgnoreCase("no")) {
            rd.setChecked(true);
            rd_yes.setChecked(false);
            linear_class_detail.setVisibility(View.GONE);
        } else {
            rd_yes.setChecked(true);
            rd.setChecked(false);
            linear_class_detail.setVisibility(View.VISIBLE);
        }

        // These are filled in either branch, so with no chosen they are set while the panel is
        // hidden.
        edt_class_name.setText(p.getClassname());
        edt_class_fees.setText(p.getClassfee());
    }

    /**
     * Does nothing unless an EditText has focus; otherwise it asks the input method to hide the
     * keyboard, using each field's window token in turn.
     */
    private void hideSoftKeyboard() {
        if (getActivity().getCurrentFocus() != null &&
                getActivity().getCurrentFocus() instanceof EditText) {
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(ed_reg_no.getWindowToken(), 0);
            imm.hideSoftInputFromWindow(edt_roll_no.getWindowToken(), 0);
            imm.hideSoftInputFromWindow(edt_class_name.getWindowToken(), 0);
            imm.hideSoftInputFromWindow(edt_class_fees.getWindowToken(), 0);
        }
    }
}
