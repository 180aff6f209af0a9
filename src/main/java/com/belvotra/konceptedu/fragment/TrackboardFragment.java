package com.belvotra.konceptedu.fragment;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.belvotra.konceptedu.R;
import com.belvotra.konceptedu.RetrofitInterface.TrackBoardLoadPerformanceInterface;
import com.belvotra.konceptedu.RetrofitInterface.TrackBoardTodoRemoveInterface;
import com.belvotra.konceptedu.RetrofitInterface.TrackboardTodoInterface;
import com.belvotra.konceptedu.RetrofitInterface.TrackboardWorklogInterface;
import com.belvotra.konceptedu.RetrofitModel.TrackBoardLoadPerformanceResponse;
import com.belvotra.konceptedu.RetrofitModel.TrackBoardTodoRemoveResponse;
import com.belvotra.konceptedu.RetrofitModel.TrackboardTodoResponse;
import com.belvotra.konceptedu.RetrofitModel.TrackboardWorklogResponse;
import com.belvotra.konceptedu.activity.MainFrameActivity;
import com.belvotra.konceptedu.activity.NotiListActivity;
import com.belvotra.konceptedu.activity.TodoAddActivity;
import com.belvotra.konceptedu.activity.VideoPlayerActivity;
import com.belvotra.konceptedu.adapter.TodoListAdapter;
import com.belvotra.konceptedu.api.WebServiceName;
import com.belvotra.konceptedu.model.Todo;
import com.belvotra.konceptedu.utils.AppConstants;
import com.belvotra.konceptedu.utils.AppUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Top-level screen of the main screen: the user's performance per subject, the to-dos of a date
 * (added through TodoAddActivity, removed here, opened on tap) and the work log.
 */
public class TrackboardFragment extends Fragment {

    /**
     * txt_noti_count is refreshed in onResume; the others are filled by the load calls.
     */
    private TextView txt_noti_count, txt_username, txt_todo_date, txt_todo_msg;
    /**
     * Four entries each, at the same index as the performance values.
     */
    private TextView[] txt_subjects;
    private ProgressBar[] progress_subjects;
    private LinearLayout linear_worklog;
    /**
     * Shared with the adapter and refilled in place, so notifyDataSetChanged is enough to redraw.
     */
    private ArrayList<Todo> todos = new ArrayList<>();
    private TodoListAdapter adapter;
    /** The date whose to-dos are shown, as the server takes it (yyyy-MM-dd); today at first. */
    private String tdate;

    public TrackboardFragment() {
    }

    public static TrackboardFragment newInstance() {
        return new TrackboardFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The host must be a MainFrameActivity; its action bar is turned off for this screen.
        View view = inflater.inflate(R.layout.fragment_trackboard, container, false);
        ((MainFrameActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        ((MainFrameActivity) getActivity()).getSupportActionBar().hide();
        // Rewritten each time the view is created.
        AppUtils.addToSharedPref(getActivity(), "live_pages", "trackboard");

        txt_noti_count = view.findViewById(R.id.txt_noti_count);
        txt_username = view.findViewById(R.id.txt_username);
        txt_todo_date = view.findViewById(R.id.txt_todo_date);
        txt_todo_msg = view.findViewById(R.id.txt_todo_msg);
        linear_worklog = view.findViewById(R.id.linear_worklog);
        // Same order as the performance reply: FA, ML, GE, QA.
        txt_subjects = new TextView[]{view.findViewById(R.id.txt_fa), view.findViewById(R.id.txt_ml),
                view.findViewById(R.id.txt_ge), view.findViewById(R.id.txt_qa)};
        // Built in the same index order as txt_subjects, so index i always pairs a label with its
        // bar.
        progress_subjects = new ProgressBar[]{view.findViewById(R.id.progress_fa), view.findViewById(R.id.progress_ml),
                view.findViewById(R.id.progress_ge), view.findViewById(R.id.progress_qa)};

        adapter = new TodoListAdapter(this, todos);
        ((ListView) view.findViewById(R.id.list_todo)).setAdapter(adapter);

        view.findViewById(R.id.img_noti).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), NotiListActivity.class));
            }
        });
        view.findViewById(R.id.btn_add_todo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The request code lets onActivityResult tell this return apart.
                startActivityForResult(new Intent(getActivity(), TodoAddActivity.class), AppConstants.REQUEST_TODO_ADD);
            }
        });
        txt_todo_date.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker always opens on today, not on the date shown.
                Calendar c = Calendar.getInstance();
                new DatePickerDialog(getActivity(), new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker picker, int year, int month, int day) {
                        // DatePicker months start at 0, so 1 is added; picking the third month
                        // gives month 2, which becomes 3.
                        showDate(year, month + 1, day);
                        // Performance is not reloaded, since its request does not take tdate.
                        loadTodos();
                        loadWorklog();
                    }
                }, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH)).show();
            }
        });

        Calendar today = Calendar.getInstance();
        // The same +1 as the picker, since Calendar.MONTH also starts at 0.
        showDate(today.get(Calendar.YEAR), today.get(Calendar.MONTH) + 1, today.get(Calendar.DAY_OF_MONTH));
        // All three requests start together; none waits for another.
        loadPerformance();
        loadTodos();
        loadWorklog();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The count may have fallen while the notification list was open.
        String count = AppUtils.notiCount(getActivity());
        // A null count hides the badge; any other value is shown.
        txt_noti_count.setVisibility(count == null ? View.GONE : View.VISIBLE);
        txt_noti_count.setText(count);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a success result reloads; a cancelled add leaves the list as it was.
        if (requestCode == AppConstants.REQUEST_TODO_ADD && resultCode == AppConstants.RESULT_SUCCESS) {
            loadTodos();
        }
    }

    private void showDate(int year, int month, int day) {
        // The server form is year-month-day and the label is day-month-year, both zero-padded.
        // Locale.US keeps the digits Western whatever the device locale.
        tdate = String.format(Locale.US, "%04d-%02d-%02d", year, month, day);
        txt_todo_date.setText(String.format(Locale.US, "%02d-%02d-%04d", day, month, year));
    }

    private String token() {
        return AppUtils.getFromSharedPref(getActivity(), "user_tokens");
    }

    private String uid() {
        return AppUtils.getFromSharedPref(getActivity(), "user_uids");
    }

    /**
     * Unlike the other screens, this uses Retrofit's default HTTP client, with no logging
     * interceptor or custom timeouts. It still replaces AppConstants.retrofit on every call.
     */
    private Retrofit retrofit() {
        AppConstants.retrofit = new Retrofit.Builder()
                .baseUrl(WebServiceName.BASE_URL)
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        return AppConstants.retrofit;
    }

    /** True when the server answered "success"; otherwise tells the user. */
    private boolean ok(String status) {
        // Calling equalsIgnoreCase on the literal means a null status, from a missing body,
        // returns false instead of throwing.
        if ("success".equalsIgnoreCase(status)) {
            return true;
        }
        failed();
        return false;
    }

    private void failed() {
        // Failure callbacks can arrive after the fragment is detached; then nothing is shown.
        if (isAdded()) {
            AppUtils.TopLinear(getView(), getString(R.string.something_went_wrong));
        }
    }

    private void loadPerformance() {
        retrofit().create(TrackBoardLoadPerformanceInterface.class).postData(token(), uid())
                .enqueue(new Callback<TrackBoardLoadPerformanceResponse>() {
            @Override
            public void onResponse(Call<TrackBoardLoadPerformanceResponse> call, Response<TrackBoardLoadPerformanceResponse> response) {
                // isAdded() is checked first, so ok() and its message are skipped after detach. A
                // null body passes null as the status, which ok() treats as failure.
                if (!isAdded() || !ok(response.body() == null ? null : response.body().getStatus())) {
                    return;
                }
                TrackBoardLoadPerformanceResponse.Subject s = response.body().getSubject();
                txt_username.setText(getString(R.string.trackboard_hello, response.body().getUsername()));
                // Read by index 0 to 3, so the array must hold at least four names in FA, ML, GE,
                // QA order.
                String[] names = getResources().getStringArray(R.array.trackboard_subjects);
                String[][] values = {{s.getFa().getDisplay(), s.getFa().getPer()}, {s.getMl().getDisplay(), s.getMl().getPer()},
                        {s.getGe().getDisplay(), s.getGe().getPer()}, {s.getQa().getDisplay(), s.getQa().getPer()}};
                for (int i = 0; i < 4; i++) {
                    // Each label reads "name: display", using the server's display text.
                    txt_subjects[i].setText(names[i] + ": " + values[i][0]);
                    // The percentage string is parsed and rounded to the nearest whole number;
                    // "66.7" sets progress 67.
                    progress_subjects[i].setProgress(Math.round(Float.parseFloat(values[i][1])));
                }
            }

            @Override
            public void onFailure(Call<TrackBoardLoadPerformanceResponse> call, Throwable t) {
                failed();
            }
        });
    }

    private void loadTodos() {
        retrofit().create(TrackboardTodoInterface.class).postData(token(), uid(), tdate)
                .enqueue(new Callback<TrackboardTodoResponse>() {
            @Override
            public void onResponse(Call<TrackboardTodoResponse> call, Response<TrackboardTodoResponse> response) {
                if (!isAdded() || !ok(response.body() == null ? null : response.body().getStatus())) {
                    return;
                }
                TrackboardTodoResponse body = response.body();
                // Rebuilt from scratch: current items first with completed false, then completed
                // items with completed true.
                todos.clear();
                for (TrackboardTodoResponse.Current c : body.getCurrent()) {
                    todos.add(new Todo(c.getId(), c.getTitle(), c.getSid(), c.getCid(), c.getTid(), c.getVid(),
                            c.getTotype(), c.getPermission(), c.getMsg(), false));
                }
                for (TrackboardTodoResponse.Completed c : body.getCompleted()) {
                    todos.add(new Todo(c.getId(), c.getTitle(), c.getSid(), c.getCid(), c.getTid(), c.getVid(),
                            c.getTotype(), c.getPermission(), c.getMsg(), true));
                }
                adapter.notifyDataSetChanged();
                // Each empty list is told by the server's message for it.
                String msg = (body.getCurrent().isEmpty() ? body.getCurrent_msg() + "\n" : "")
                        + (body.getCompleted().isEmpty() ? body.getCompleted_msg() : "");
                // Trimming removes the lone newline. An empty current list with items completed
                // leaves just current_msg; both lists filled gives an empty text, and the view is
                // hidden.
                txt_todo_msg.setText(msg.trim());
                txt_todo_msg.setVisibility(msg.trim().isEmpty() ? View.GONE : View.VISIBLE);
            }

            @Override
            public void onFailure(Call<TrackboardTodoResponse> call, Throwable t) {
                failed();
            }
        });
    }

    private void loadWorklog() {
        retrofit().create(TrackboardWorklogInterface.class).postData(token(), uid(), tdate)
                .enqueue(new Callback<TrackboardWorklogResponse>() {
            @Override
            public void onResponse(Call<TrackboardWorklogResponse> call, Response<TrackboardWorklogResponse> response) {
                if (!isAdded() || !ok(response.body() == null ? null : response.body().getStatus())) {
                    return;
                }
                // Old lines are removed first, so a new date does not append to the previous log.
                linear_worklog.removeAllViews();
                // Subject ids 1..4 name FA, GE, ML, QA.
                String[] subjects = getResources().getStringArray(R.array.trackboard_subjects_by_sid);
                for (TrackboardWorklogResponse.Work work : response.body().getWork()) {
                    // Each day gets a heading line with its date, followed by one line per log
                    // entry.
                    addWorklogLine(work.getDate(), true);
                    for (TrackboardWorklogResponse.Work.Log log : work.getLog()) {
                        // The sid is used as the array index just as it comes, so sid 1 reads
                        // element 1.
                        addWorklogLine(subjects[Integer.parseInt(log.getSid())] + " · " + log.getType() + ": "
                                + log.getDescription(), false);
                    }
                }
                // With no days at all, a single placeholder line is shown instead.
                if (response.body().getWork().isEmpty()) {
                    addWorklogLine(getString(R.string.trackboard_no_work), false);
                }
            }

            @Override
            public void onFailure(Call<TrackboardWorklogResponse> call, Throwable t) {
                failed();
            }
        });
    }

    /**
     * Heading and normal lines differ only in text colour; lines are appended in call order.
     */
    private void addWorklogLine(String text, boolean heading) {
        TextView line = new TextView(getActivity());
        line.setText(text);
        line.setTextColor(getResources().getColor(heading ? R.color.trackboard_heading : R.color.trackboard_text));
        linear_worklog.addView(line);
    }

    /** Called from a row's remove button: asks, then deletes the to-do on the server and reloads. */
    public void onDelClick(String title, final int todoId, int position) {
        // The negative button has no listener, so it only closes the dialog.
        new AlertDialog.Builder(getActivity())
                .setMessage(getString(R.string.trackboard_remove_ask, title))
                .setNegativeButton(R.string.trackboard_cancel, null)
                .setPositiveButton(R.string.trackboard_remove, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The id goes to the server as a string; nothing is removed locally.
                        retrofit().create(TrackBoardTodoRemoveInterface.class).postData(token(), uid(), String.valueOf(todoId))
                                .enqueue(new Callback<TrackBoardTodoRemoveResponse>() {
                            @Override
                            public void onResponse(Call<TrackBoardTodoRemoveResponse> call, Response<TrackBoardTodoRemoveResponse> response) {
                                if (isAdded() && ok(response.body() == null ? null : response.body().getStatus())) {
                                    // After a confirmed removal the whole list for tdate is
                                    // fetched again instead of dropping one row.
                                    loadTodos();
                                }
                            }

                            @Override
                            public void onFailure(Call<TrackBoardTodoRemoveResponse> call, Throwable t) {
                                failed();
                            }
                        });
                    }
                }).show();
    }

    /**
     * Called from a row tap: opens the task that the to-do names, when the user's plan grants it;
     * otherwise shows the server's message.
     */
    public void onItemClick(String totype, boolean completed, Todo item) {
        // Any permission other than "yes" in any case, including null, shows the item's msg and
        // stops.
        if (!"yes".equalsIgnoreCase(item.getPermission())) {
            AppUtils.TopLinear(getView(), item.getMsg());
            return;
        }
        // A video opens in its own activity with the token, uid and the item's sid, cid and vid;
        // the type check ignores case.
        if (totype.equalsIgnoreCase("video")) {
            Intent i = new Intent(getActivity(), VideoPlayerActivity.class);
            i.putExtra("token_id", token());
            i.putExtra("user_id", uid());
            i.putExtra("param_sid", item.getSid());
            i.putExtra("param_cid", item.getCid());
            i.putExtra("param_vid", item.getVid());
            startActivity(i);
            return;
        }
        Fragment fragment;
        // Other types swap a fragment into the host. Any type that is not video, intense or
        // meticulous falls to the last branch.
        if (totype.equalsIgnoreCase("intense")) {
            fragment = IntenseFragment.newInstance(item.getTitle(), item.getSid(), item.getCid());
        } else if (totype.equalsIgnoreCase("meticulous")) {
            fragment = TestIntroFragment.newInstance(item.getTitle(), item.getSid(), item.getCid());
        } else {
            // subjectmock: a subject's mock paper has the subject's id.
            fragment = MockIntroFragment.newInstance(item.getTitle(), "subject", item.getSid());
        }
        // Replaces content_frame and adds the swap to the back stack, named by the fragment's
        // toString(), so back returns to the track board.
        getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, fragment)
                .addToBackStack(fragment.toString()).commit();
    }
}
