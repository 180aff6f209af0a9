/*
 * Lets the signed-in user set a new password. A button click hides the keyboard, checks the
 * network, validates the two fields, disables the button and calls getChangePassword. That method
 * posts the stored token, user id and new password through Retrofit. Each callback hides the
 * spinner and re-enables the button, and on success the new password is also saved to shared
 * preferences. The back image pops the host's fragment back stack.
 */
package com.belvotra.konceptedu.fragment;
import com.belvotra.konceptedu.api.WebServiceName;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.belvotra.konceptedu.CustomFont.CustomEditText;
import com.belvotra.konceptedu.CustomFont.CustomTextButton;
import com.belvotra.konceptedu.R;
import com.belvotra.konceptedu.RetrofitInterface.ChangePasswordInterface;
import com.belvotra.konceptedu.RetrofitModel.ChangePasswordResponse;
import com.belvotra.konceptedu.utils.AppConstants;
import com.belvotra.konceptedu.utils.AppUtils;
import com.facebook.FacebookSdk;
import com.wang.avi.AVLoadingIndicatorView;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class Changepassword extends Fragment {

    private CustomEditText newPassword, confirmPassword;
    private CustomTextButton changePassword;
    private AVLoadingIndicatorView avi;
   /**
    * The host activity's support fragment manager, used by the back image to pop this screen.
    */
   FragmentManager fragmentManager;

    ImageView img_back;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.change_pass_dialog_layout, container, false);

        fragmentManager=getActivity().getSupportFragmentManager();
        img_back=(ImageView)v.findViewById(R.id.img_back);
        newPassword = (CustomEditText) v.findViewById(R.id.new_password);
        confirmPassword = (CustomEditText) v.findViewById(R.id.confirm_password);
        changePassword = (CustomTextButton) v.findViewById(R.id.change_password);
        avi = (AVLoadingIndicatorView) v.findViewById(R.id.avi);

        changePassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideSoftKeyboard();
                Log.d("TAG","click++++++++++++++++++++++++ujhguibhk+");
                // The network is checked here and again inside getChangePassword.
                if (!AppUtils.isNetworkAvailable(getActivity())) {
                    AppUtils.TopLinear(getActivity().findViewById(android.R.id.content),
                            getString(R.string.error_internet_connection));
                } else {
                    // Both inputs are trimmed, so leading and trailing spaces neither count toward
                    // the length nor get sent.
                    String pas1 = newPassword.getText().toString().trim();
                    String pas2 = confirmPassword.getText().toString().trim();
                    // The checks run in order: empty, length outside 8 to 15 inclusive, then
                    // mismatch. A 7- or 16-character entry gets the length message, while two
                    // equal 8-character entries start the request.
                    if (pas1.length() == 0) {
                        Toast.makeText(getActivity(), "Enter New Password", Toast.LENGTH_SHORT).show();
                    } else if (pas1.length() < 8 || pas1.length() > 15) {
                        Toast.makeText(getActivity(), "Password must be between 8 to 15 characters", Toast.LENGTH_SHORT).show();
                    } else if (!pas1.equals(pas2)) {
                        Toast.makeText(getActivity(), "New passwords does not match the confirm password", Toast.LENGTH_SHORT).show();
                    } else {
                        // Disabled to block repeat submissions; the callbacks re-enable it.
                        changePassword.setEnabled(false);
                        getChangePassword(pas1);
                    }
                }
            }
        });

        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Returns to the previous back stack entry of the host activity.
                fragmentManager.popBackStack();
            }
        });

        return v;
    }


    /**
     * Shows the spinner, reads the session from shared preferences, then builds a fresh client and
     * sends the change request asynchronously.
     */
    private void getChangePassword(final String password) {
        avi.show();

        // These are the same keys the challenge dashboard reads for its session.
        String token = AppUtils.getFromSharedPref(getContext(), "user_tokens");
        String userId = AppUtils.getFromSharedPref(getContext(), "user_uids");
        if (!AppUtils.isNetworkAvailable(getActivity())) {
            avi.hide();
            AppUtils.TopLinear(getActivity().findViewById(android.R.id.content),
                    getString(R.string.error_internet_connection));
        } else {

            HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor();
            loggingInterceptor.setLevel(AppConstants.getLevel());

            OkHttpClient client = new OkHttpClient().newBuilder()
                    .connectTimeout(80000L, TimeUnit.MILLISECONDS)
                    .readTimeout(80000L, TimeUnit.MILLISECONDS)
                    .writeTimeout(80000L, TimeUnit.MILLISECONDS)
                    .addInterceptor(loggingInterceptor).build();

            // Overwrites the shared Retrofit instance in AppConstants, as the dashboard fragment
            // also does.
            AppConstants.retrofit = new Retrofit.Builder().baseUrl(WebServiceName.BASE_URL)
                    .client(client).addConverterFactory(GsonConverterFactory.create()).build();
            ChangePasswordInterface request = AppConstants.retrofit.create(ChangePasswordInterface.class);

            Call<ChangePasswordResponse> call = request.postData(token, userId, password);
            call.enqueue(new Callback<ChangePasswordResponse>() {
                @Override
                public void onResponse(Call<ChangePasswordResponse> call, Response<ChangePasswordResponse> response) {
                    // The spinner is hidden before any branch, so every response path clears it.
                    avi.hide();
                    if (response.isSuccessful()) {

                        if (response.body().getStatus().equalsIgnoreCase("success")) {
                            avi.hide();

                            // Saved with the application context, which stays valid even if the
                            // fragment has been detached by the time the response arrives.
                            AppUtils.addToSharedPref(FacebookSdk.getApplicationContext(), "user_passwords", password);
                            changePassword.setEnabled(true);
                            // getActivity() returns null once the fragment is detached, so the
                            // message is skipped then.
                            if (getActivity() != null)
                                AppUtils.BottomLinear(getActivity().findViewById(android.R.id.content),
                                        "Password changed successfully");

                        } else {
                            avi.hide();
                            changePassword.setEnabled(true);
                            if (getActivity() != null)
                                AppUtils.TopLinear(getActivity().findViewById(android.R.id.content),
                                        "Error changing password");
                        }
                    } else {
                        // Non-2xx response: the failure message is shown and any exception from it
                        // is caught.
                        try {
                            avi.hide();
                            changePassword.setEnabled(true);
                            AppUtils.TopLinear(getActivity().findViewById(android.R.id.content),
                                    "Error changing password");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }

                // Network or conversion failure: the button is re-enabled before the message so it
                // recovers even if showing the message throws.
                @Override
                public void onFailure(Call<ChangePasswordResponse> call, Throwable t) {
                    avi.hide();
                    changePassword.setEnabled(true);
                    try {
                        AppUtils.TopLinear(getActivity().findViewById(android.R.id.content),
                                "Error changing password");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    /**
     * Acts only when the focused view is an EditText, then hides the keyboard using each password
     * field's window token.
     */
    private void hideSoftKeyboard() {
        if (getActivity().getCurrentFocus() != null) {
            if (getActivity().getCurrentFocus() instanceof EditText) {
                InputMethodManager imm = (InputMethodManager)
                        getActivity().getSystemService(getActivity().INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(newPassword.getWindowToken(), 0);
                imm.hideSoftInputFromWindow(confirmPassword.getWindowToken(), 0);
            }
        }
    }
}
