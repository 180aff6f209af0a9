package com.belvotra.konceptedu.account;

import com.belvotra.konceptedu.AppTestBase;
import com.belvotra.konceptedu.R;
import com.belvotra.konceptedu.activity.Login;

/** What the account tests share: the Login form. */
abstract class AccountScreens extends AppTestBase {

    /** Types the email and password into the Login form and taps Sign In. */
    static void signInOnForm(Login login, String email, String pass) {
        type(login, R.id.etusername, email);
        type(login, R.id.etpassword, pass);
        tap(login, R.id.btnlogin);
    }
}
