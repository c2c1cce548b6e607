/*
 * Shows a fixed catalog of apps in a RecyclerView, one row per index. Each row's label, icon,
 * package, entry activity and link come from five parallel arrays at the same position. When a row
 * binds, the package manager decides whether its button reads as open or download. A click then
 * either opens the row's link in a browser or launches the installed app. Every click saves the
 * row's position in shared preferences, and checkAppInstalled clears that value and rebinds all
 * rows so the labels match the current install state.
 */
package com.norlebex.absolutestoreproduct.Adapter;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.norlebex.absolutestoreproduct.R;
import com.norlebex.absolutestoreproduct.Utility.CommonUtils;
import com.norlebex.absolutestoreproduct.Utility.SharedPreference;

public class DownloadAdapter extends RecyclerView.Adapter<DownloadAdapter.Holder> {

    /**
     * The five arrays are all read with the same position, so they must keep the same length and
     * order. getItemCount uses AppName's length, so a shorter sibling array would throw
     * ArrayIndexOutOfBoundsException on bind. Entries here are string resource ids passed straight
     * to setText.
     */
    int[] AppName = new int[]{R.string.anti_Theft, R.string.remote_security, R.string.Ladies_And_Child_Protection, R.string.AntiVirus,
            R.string.App_Locker, R.string.secret_camera, R.string.Contacts_and_SMS_Backup, R.string.App_Analyzer, R.string.Call_Recorder, R.string.OcrTranslator,
            R.string.absolute_news, R.string.LiveNewsApp, R.string.YouTube, R.string.VideoDownloader, R.string.exercisename, R.string.Relax_Sounds,
            R.string.Class_1, R.string.Class_2, R.string.Class_3, R.string.Class_4, R.string.Class_5, R.string.Class_6,
            R.string.Class_7, R.string.Class_8, R.string.Class_9, R.string.Class_10, R.string.Class_11, R.string.Class_12,
            R.string.BounceClassic, R.string.Snake, R.string.TicTacToe, R.string.Puzzle};
    int[] appImages = new int[]{R.drawable.anti_theft_icon, R.drawable.remote_security_icon, R.drawable.ladies_child_protection_icon, R.drawable.anti_virus_icon,
            R.drawable.absloute_locker_icon, R.drawable.secret_camera_icon, R.drawable.contact_sms_backup_icon, R.drawable.app_analyzer_icon, R.drawable.call_recorder_icon, R.drawable.ocr_translation,
            R.drawable.absolute_news_icon, R.drawable.live_news_icon, R.drawable.youtub_icon, R.drawable.video_downloader, R.drawable.absloute_exercise_icon, R.drawable.relax_sound_icon,
            R.drawable.class_1, R.drawable.class_2, R.drawable.class_3, R.drawable.class_4, R.drawable.class_5, R.drawable.class_6,
            R.drawable.class_7, R.drawable.class_8, R.drawable.class_9, R.drawable.class_10, R.drawable.class_11, R.drawable.class_12,
            R.drawable.bounce_classic, R.drawable.snake_game, R.drawable.tic_tac_toe, R.drawable.puzzle};
    /**
     * Package names checked with getPackageInfo and used as launch targets.
     */
    String[] App = new String[]{CommonUtils.AntiTheft_pkg, CommonUtils.RemoteSecurity_pkg, CommonUtils.LadiesChildProtection_pkg, CommonUtils.Antivirus_pkg,
            CommonUtils.AppLocker_pkg, CommonUtils.HiddenCamera_pkg, CommonUtils.ContactSmsBackup_pkg, CommonUtils.AppAnalyzer_pkg, CommonUtils.CallRecorder_pkg, CommonUtils.OcrTextTranslator_pkg,
            CommonUtils.AbsoluteNews_pkg, CommonUtils.LiveNews_pkg, CommonUtils.Youtube_pkg, CommonUtils.VideoDownloader_pkg, CommonUtils.AbsoluteExcersize_pkg, CommonUtils.RelaxSound_pkg,
            CommonUtils.Class1_pkg, CommonUtils.Class2_pkg, CommonUtils.Class3_pkg, CommonUtils.Class4_pkg, CommonUtils.Class5_pkg, CommonUtils.Class6_pkg,
            CommonUtils.Class7_pkg, CommonUtils.Class8_pkg, CommonUtils.Class9_pkg, CommonUtils.Class10_pkg, CommonUtils.Class11_pkg, CommonUtils.Class12_pkg,
            CommonUtils.BounceClassic_pkg, CommonUtils.Snake_pkg, CommonUtils.TicTacToe_pkg, CommonUtils.Puzzle_pkg};
    /**
     * An empty entry makes a click on Open start the package's default launcher activity. A
     * non-empty entry names the activity to start directly, with extras attached.
     */
    String[] ClassName = new String[]{CommonUtils.AntiTheft_class, CommonUtils.RemoteSecurity_class, CommonUtils.LadiesChildProtection_class, CommonUtils.Antivirus_class,
            CommonUtils.AppLocker_class, CommonUtils.HiddenCamera_class, CommonUtils.ContactSmsBackup_class, CommonUtils.AppAnalyzer_class, CommonUtils.CallRecorder_class, CommonUtils.OcrTextTranslator_class,
            CommonUtils.AbsoluteNews_class, CommonUtils.LiveNews_class, CommonUtils.Youtube_class, CommonUtils.VideoDownloader_class, CommonUtils.AbsoluteExcersize_class, CommonUtils.RelaxSound_class,
            CommonUtils.Class1_class, CommonUtils.Class2_class, CommonUtils.Class3_class, CommonUtils.Class4_class, CommonUtils.Class5_class, CommonUtils.Class6_class,
            CommonUtils.Class7_class, CommonUtils.Class8_class, CommonUtils.Class9_class, CommonUtils.Class10_class, CommonUtils.Class11_class, CommonUtils.Class12_class,
            CommonUtils.BounceClassic_class, CommonUtils.Snake_class, CommonUtils.TicTacToe_class, CommonUtils.Puzzle_class};
    /**
     * Links opened with ACTION_VIEW when the matching package is not installed.
     */
    String[] URL = new String[]{CommonUtils.AntiTheft, CommonUtils.REMOTESECURITY, CommonUtils.PROTECT, CommonUtils.ANTIVIRUS,
            CommonUtils.LOCKER, CommonUtils.SECRETCAM, CommonUtils.CONTACTSMS, CommonUtils.ANALYZER, CommonUtils.CallRecorder, CommonUtils.OcrTextTranslator,
            CommonUtils.NEWS, CommonUtils.LIVENEWS, CommonUtils.YOUTUBE, CommonUtils.VideoDownloader, CommonUtils.EXERCISE, CommonUtils.RELAXSOUND,
            CommonUtils.CLASS1, CommonUtils.CLASS2, CommonUtils.CLASS3, CommonUtils.CLASS4, CommonUtils.CLASS5, CommonUtils.CLASS6,
            CommonUtils.CLASS7, CommonUtils.CLASS8, CommonUtils.CLASS9, CommonUtils.CLASS10, CommonUtils.CLASS11, CommonUtils.CLASS12,
            CommonUtils.BOUNCE_CLASSIC, CommonUtils.SNAKE, CommonUtils.TICTACTOE, CommonUtils.PUZZLE};
    /**
     * The Activity supplies string lookups, the package manager, preference storage and
     * startActivity.
     */
    private Activity context;

    public DownloadAdapter(Activity context) {
        this.context = context;
    }
    @NonNull
    @Override
    public DownloadAdapter.Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Passing parent with false takes layout params from the RecyclerView but leaves attaching
        // the row to the RecyclerView itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.download_layout, parent, false);
        return new DownloadAdapter.Holder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final Holder holder, final int position) {

        holder.appName.setText(AppName[position]);
        holder.appImage.setImageResource(appImages[position]);
        // An installed app reads Open_string and is launched; any other reads Download_string and
        // the click handler opens its link.
        if (appInstalledOrNot(App[position])) {
            holder.btnInstall.setText(context.getString(R.string.Open_string));
        } else {
            holder.btnInstall.setText(context.getString(R.string.Download_string));
        }

        // A new listener replaces the one left on a recycled row, so the captured position always
        // matches the row's current data. The handler chooses its branch by reading the button's
        // text, so it follows the label set at the last bind rather than rechecking the install
        // state.
        holder.btnInstall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Saved before either branch runs, so the tapped row is recorded even when the
                    // launch that follows fails.
                    SharedPreference.setStringValue(CommonUtils.position_download, String.valueOf(position), context);
                    // Compared trimmed and case-insensitively against the same localized string
                    // that onBindViewHolder set.
                    if (holder.btnInstall.getText().toString().trim().equalsIgnoreCase(context.getString(R.string.Download_string))) {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(URL[position]));
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        // Chrome is tried first. If starting it throws, the catch below clears the
                        // package so the system resolves any handler. If that second start also
                        // throws, the outer catch logs it.
                        intent.setPackage("com.android.chrome");
                        try {
                            context.startActivity(intent);

                        } catch (Exception ex) {

                            // Chrome browser presumably not installed so allow user to choose instead
                            intent.setPackage(null);
                            context.startActivity(intent);
                        }
                    } else if (holder.btnInstall.getText().toString().trim().equalsIgnoreCase(context.getString(R.string.Open_string))) {
                        // With no entry class, the package's own launcher intent is used.
                        if (ClassName[position].isEmpty()) {
                            Intent intent = context.getPackageManager().getLaunchIntentForPackage(App[position]);
                            context.startActivity(intent);
                        } else {

                            // Targets the named activity with ACTION_SEND and plain text type. The
                            // stored IMEI and language preferences go as the string extras "imei"
                            // and "lang", and each is an empty string when unset.
                            Intent intent = new Intent(Intent.ACTION_SEND);
                            intent.setType("text/plain");
                            String imei_number = SharedPreference.getStringValue(CommonUtils.IMEI, "", context);
                            String lang = SharedPreference.getStringValue(CommonUtils.LANGUAGE, "", context);
                            intent.putExtra("imei", imei_number);
                            intent.putExtra("lang", lang);
                            intent.setClassName(App[position], ClassName[position]);
                            context.startActivity(intent);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Only whether the lookup succeeds matters; the returned PackageInfo is discarded. An unknown
     * package makes getPackageInfo throw NameNotFoundException, which lands here, is logged and
     * gives false.
     */
    private boolean appInstalledOrNot(String app) {
        try {
            context.getPackageManager().getPackageInfo(app, PackageManager.GET_ACTIVITIES);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    @Override
    public int getItemCount() {
        // The row count comes from AppName alone, so the other four arrays need at least as many
        // entries.
        return AppName.length;
    }

    /**
     * Holds the three row views found once by id, so binding skips repeated lookups.
     */
    class Holder extends RecyclerView.ViewHolder {

        public TextView appName;
        public Button btnInstall;
        public ImageView appImage;

        public Holder(@NonNull View itemView) {
            super(itemView);

            appName = itemView.findViewById(R.id.textview_app_download);
            btnInstall = itemView.findViewById(R.id.button_app_download);
            appImage = itemView.findViewById(R.id.app_download_image);
        }
    }

    /**
     * Resets the saved position to an empty string, then rebinds every visible row, which reruns
     * appInstalledOrNot and relabels each button.
     */
    public void checkAppInstalled() {
        SharedPreference.setStringValue(CommonUtils.position_download, "", context);
        notifyDataSetChanged();
    }
}
