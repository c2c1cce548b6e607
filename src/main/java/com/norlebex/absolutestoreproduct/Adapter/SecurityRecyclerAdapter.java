/*
 * Shows a card list of companion apps for one of seven categories, picked by the flag given to the
 * constructor, and lets the user download or open each one. Each category keeps parallel arrays
 * (icon, name, description, package, class name, URL, image), and a row's adapter position indexes
 * all of them at once. While binding, the adapter asks the PackageManager whether the row's
 * package is installed and sets the button label to Open or View. A click then branches on that
 * label. View starts a category-specific download screen for a result, and Open launches the
 * installed app, either through its launcher intent or through an explicit ACTION_SEND carrying
 * the stored "imei" and "lang" values. For flags 2 to 6, both actions are blocked with a trial
 * toast when the "is_free" preference is "YES", and checkAppInstalled rebinds every row so the
 * labels are recomputed.
 */
package com.norlebex.absolutestoreproduct.Adapter;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.norlebex.absolutestoreproduct.Activity.ClassAppDownloadActivity;
import com.norlebex.absolutestoreproduct.Activity.DashboardActivity;
import com.norlebex.absolutestoreproduct.Activity.EntertainmentAppDownloadActivity;
import com.norlebex.absolutestoreproduct.Activity.AllAppDownloadActivity;
import com.norlebex.absolutestoreproduct.Activity.HealthAppDownloadActivity;
import com.norlebex.absolutestoreproduct.Activity.NewAllAppDownloadActivity;
import com.norlebex.absolutestoreproduct.Activity.NewsAppDownloadActivity;
import com.norlebex.absolutestoreproduct.R;
import com.norlebex.absolutestoreproduct.Utility.SharedPreference;

import static com.norlebex.absolutestoreproduct.Utility.CommonUtils.*;

/**
 * Within a category, every array must be at least as long as that category's name array, because
 * getItemCount uses the name array's length and both bind and click read every array at the same
 * position. For example, each security array has five entries, so positions 0 to 4 are valid for
 * flag 0; a shorter icon array would throw ArrayIndexOutOfBoundsException while binding.
 */
public class SecurityRecyclerAdapter extends RecyclerView.Adapter<SecurityRecyclerAdapter.Holder> {

    /**
     * Held as an Activity rather than a plain Context because the View branch calls
     * startActivityForResult. It is also used for the PackageManager, string lookups, toasts and
     * SharedPreference reads.
     */
    private Activity context;
    /**
     * Row icons for flag 0 (security); entry i belongs to the same app as entry i of every other
     * security array.
     */
    int[] imagesSecurity = {R.drawable.anti_theft_icon,
            R.drawable.remote_security_icon,
            R.drawable.ladies_child_protection_icon,
            R.drawable.anti_virus_icon,
            R.drawable.absloute_locker_icon,
    };

    /**
     * Row titles for flag 0; this array's length is the item count for that category.
     */
    int[] securityText = {R.string.anti_Theft,
            R.string.remote_security,
            R.string.Ladies_And_Child_Protection,
            R.string.AntiVirus,
            R.string.App_Locker};

    /**
     * Sent only as the "Dis" extra when View is tapped; it is never shown in the row itself.
     */
    int[] securityTextdiscription = {R.string.anti_theft_activity,
            R.string.remote_security_string,
            R.string.ladies_child_protection_string,
            R.string.antivirus_string,
            R.string.applocker_string};

    /**
     * Package names used three ways: the installed check that picks the label,
     * getLaunchIntentForPackage, and the package part of the explicit component.
     */
    String[] securityApp = {AntiTheft_pkg,
            RemoteSecurity_pkg,
            LadiesChildProtection_pkg,
            Antivirus_pkg,
            AppLocker_pkg,
    };
    /**
     * A class name chooses how Open launches the app. An empty string uses the package's launcher
     * intent, and any other value sends an explicit ACTION_SEND to that class inside the matching
     * package.
     */
    String[] securityClassName = {AntiTheft_class,
            RemoteSecurity_class,
            LadiesChildProtection_class,
            Antivirus_class,
            AppLocker_class,
    };

    /**
     * Passed unchanged as the "Url" extra to the download screen; the values come from the
     * statically imported CommonUtils constants.
     */
    String[] securityURL = {AntiTheft, REMOTESECURITY, PROTECT,
            ANTIVIRUS, LOCKER};
    /**
     * Passed as the "gifImage" extra; here each entry is the same drawable as the row icon at that
     * index.
     */
    int[] gifImageSecurity = {R.drawable.anti_theft_icon,
            R.drawable.remote_security_icon,
            R.drawable.ladies_child_protection_icon,
            R.drawable.anti_virus_icon,
            R.drawable.absloute_locker_icon};

    // Tools

    int[] imagesTools = {R.drawable.secret_camera_icon,
            R.drawable.contact_sms_backup_icon,
            R.drawable.app_analyzer_icon,
            R.drawable.call_recorder_icon,
            R.drawable.ocr_translation,
    };
    /**
     * Tools category (flag 1) packages; they are indexed in step with imagesTools, ToolsText and
     * the other tools arrays.
     */
    String[] toolsApp = {HiddenCamera_pkg,
            ContactSmsBackup_pkg,
            AppAnalyzer_pkg,
            CallRecorder_pkg,
            OcrTextTranslator_pkg,
    };
    /**
     * Row titles for flag 1; their count sets getItemCount when flag is 1.
     */
    int[] ToolsText = {R.string.secret_camera,
            R.string.Contacts_and_SMS_Backup,
            R.string.App_Analyzer,
            R.string.Call_Recorder,
            R.string.OcrTranslator

    };

    /**
     * Tools descriptions, sent only as the "Dis" extra.
     */
    int[] ToolsTextdiscription = {
            R.string.secret_cam,
            R.string.contact_sms_backup_string,
            R.string.app_analyzer_activity,
            R.string.call_recorder,
            R.string.ocr_translators
    };
    /**
     * An empty entry makes Open use the launcher intent for that tools package; a non-empty entry
     * makes it use the explicit ACTION_SEND.
     */
    String[] toolsClassName = {HiddenCamera_class,
            ContactSmsBackup_class,
            AppAnalyzer_class,
            CallRecorder_class,
            OcrTextTranslator_class,

    };

    /**
     * Tools URLs, passed as the "Url" extra.
     */
    String[] toolsURL = {SECRETCAM, CONTACTSMS, ANALYZER, CallRecorder, OcrTextTranslator};

    /**
     * Tools images, passed as the "gifImage" extra.
     */
    int[] gifImageTools = {R.drawable.secret_camera_icon,
            R.drawable.contact_sms_backup_icon,
            R.drawable.app_analyzer_icon,
            R.drawable.call_recorder_icon,
            R.drawable.ocr_translation,
    };

    // News
    int[] imagesNews = {
            R.drawable.absolute_news_icon,
            R.drawable.live_news_icon,

    };

    /**
     * News (flag 2) packages. There are two rows, so every news array needs at least two entries.
     */
    String[] newsApp = {AbsoluteNews_pkg,
            LiveNews_pkg,

    };

    /**
     * News titles; their length gives the row count for flag 2.
     */
    int[] newsText = {R.string.absolute_news,
            R.string.LiveNewsApp,
    };

    /**
     * News descriptions, sent only in the download intent.
     */
    int[] newsTextdiscription = {
            R.string.absolute_news_string,
            R.string.LiveNewsDescription
    };

    /**
     * News class names; empty versus non-empty selects the launch path, as in the other
     * categories.
     */
    String[] newsClassName = {AbsoluteNews_class,
            LiveNews_class,
    };

    /**
     * News URLs for the "Url" extra, in the same order as newsApp.
     */
    String[] newsURL = {NEWS, LIVENEWS};

    /**
     * News images for the "gifImage" extra.
     */
    int[] gifImageNews = {R.drawable.absolute_news_icon,
            R.drawable.live_news_icon};
    //news

    int[] imagesEntertainment = {R.drawable.youtub_icon,
            R.drawable.video_downloader
    };
    /**
     * Entertainment (flag 3) titles; their length gives the row count.
     */
    int[] entertainmentText = {R.string.YouTube,
            R.string.VideoDownloader
    };

    /**
     * Entertainment descriptions, sent as "Dis".
     */
    int[] entertainmentTextdiscription = {
            R.string.you_tube,
            R.string.youtube_string
    };
    /**
     * Entertainment packages, used for the installed check and for launching.
     */
    String[] entertainmentApp = {Youtube_pkg,
            VideoDownloader_pkg
    };
    /**
     * Entertainment class names, which select between the launcher intent and the explicit
     * component.
     */
    String[] entertainmentClassName = {Youtube_class,
            VideoDownloader_class
    };

    /**
     * Entertainment URLs for the download screen.
     */
    String[] entertainmentURL = {YOUTUBE, VideoDownloader};

    /**
     * Entertainment images for the "gifImage" extra.
     */
    int[] gifImageEntertainment = {R.drawable.youtub_icon,
            R.drawable.video_downloader
    };

    /**
     * Health (flag 4) icons, indexed in step with healthText.
     */
    int[] imagesHealth = {
            R.drawable.absloute_exercise_icon,
            R.drawable.relax_sound_icon,
    };

    /**
     * Health titles; their length gives the row count for flag 4.
     */
    int[] healthText = {
            R.string.exercisename,
            R.string.Relax_Sounds,
    };

    /**
     * Health descriptions, sent as "Dis".
     */
    int[] healthTextdiscription = {
            R.string.excercise,
            R.string.Relax_Sounds,
    };
    /**
     * Health packages, checked on every bind to choose Open or View.
     */
    String[] healthApp = {
            AbsoluteExcersize_pkg,
            RelaxSound_pkg,
    };
    /**
     * Health class names, which pick the launch path when Open is tapped.
     */
    String[] healthClassName = {
            AbsoluteExcersize_class,
            RelaxSound_class,
    };

    /**
     * Health URLs for the "Url" extra.
     */
    String[] healthURL = {EXERCISE, RELAXSOUND};

    /**
     * Health images for the "gifImage" extra.
     */
    int[] gifImageHealth = {R.drawable.absloute_exercise_icon,
            R.drawable.relax_sound_icon,
    };
    /**
     * Education (flag 5) icons. There are twelve entries, so each education array needs twelve for
     * positions 0 to 11.
     */
    int[] imagesEducation = {
            R.drawable.class_1,
            R.drawable.class_2,
            R.drawable.class_3,
            R.drawable.class_4,
            R.drawable.class_5,
            R.drawable.class_6,
            R.drawable.class_7,
            R.drawable.class_8,
            R.drawable.class_9,
            R.drawable.class_10,
            R.drawable.class_11,
            R.drawable.class_12,
    };

    /**
     * Education titles; their twelve entries give the row count for flag 5.
     */
    int[] educationText = {
            R.string.Class_1,
            R.string.Class_2,
            R.string.Class_3,
            R.string.Class_4,
            R.string.Class_5,
            R.string.Class_6,
            R.string.Class_7,
            R.string.Class_8,
            R.string.Class_9,
            R.string.Class_10,
            R.string.Class_11,
            R.string.Class_12

    };
    /**
     * Education descriptions, sent only as "Dis" to ClassAppDownloadActivity.
     */
    int[] educationTextdiscription = {
            R.string.class_one_string,
            R.string.class_two,
            R.string.class_third_string,
            R.string.class_fourth_string,
            R.string.class_five_string,
            R.string.class_sixth_string,
            R.string.class_seventh_string,
            R.string.class_eight_string,
            R.string.class_ninth_string,
            R.string.Class_tenth_string,
            R.string.class_eleventh_string,
            R.string.class_two_string
    };
    /**
     * Education class names, in the same order as educationApp; together they form the explicit
     * component for Open.
     */
    String[] educationClassName = {
            Class1_class,
            Class2_class,
            Class3_class,
            Class4_class,
            Class5_class,
            Class6_class,
            Class7_class,
            Class8_class,
            Class9_class,
            Class10_class,
            Class11_class,
            Class12_class,
    };
    /**
     * Education packages, used for the installed check and for launching.
     */
    String[] educationApp = {
            Class1_pkg,
            Class2_pkg,
            Class3_pkg,
            Class4_pkg,
            Class5_pkg,
            Class6_pkg,
            Class7_pkg,
            Class8_pkg,
            Class9_pkg,
            Class10_pkg,
            Class11_pkg,
            Class12_pkg,
    };

    /**
     * Education URLs for the "Url" extra, listed in row order.
     */
    String[] educationURL = {CLASS1, CLASS2, CLASS3,
            CLASS4, CLASS5, CLASS6, CLASS7,
            CLASS8, CLASS9, CLASS10, CLASS11, CLASS12};

    /**
     * Education images for the "gifImage" extra.
     */
    int[] gifImageEducation = {R.drawable.class_1,
            R.drawable.class_2,
            R.drawable.class_3,
            R.drawable.class_4,
            R.drawable.class_5,
            R.drawable.class_6,
            R.drawable.class_7,
            R.drawable.class_8,
            R.drawable.class_9,
            R.drawable.class_10,
            R.drawable.class_11,
            R.drawable.class_12,
    };

    /**
     * Game (flag 6) icons; there are four rows.
     */
    int[] imagesGame = {
            R.drawable.bounce_classic,
            R.drawable.snake_game,
            R.drawable.tic_tac_toe,
            R.drawable.puzzle,
    };

    /**
     * Game titles; their length gives the row count for flag 6, and also for any flag outside 0 to
     * 6 in getItemCount.
     */
    int[] gameText = {
            R.string.BounceClassic,
            R.string.Snake,
            R.string.TicTacToe,
            R.string.Puzzle,
    };
    /**
     * Game descriptions, sent as "Dis".
     */
    int[] gameTextdiscription = {
            R.string.BounceClassic,
            R.string.Snake,
            R.string.Open_string_activity,
            R.string.Puzzle,
    };

    /**
     * Game packages, checked on bind and used for launching.
     */
    String[] gameApp = {
            BounceClassic_pkg,
            Snake_pkg,
            TicTacToe_pkg,
            Puzzle_pkg,
    };
    /**
     * Game class names, which choose between the launcher intent and the explicit ACTION_SEND.
     */
    String[] gameClassName = {
            BounceClassic_class,
            Snake_class,
            TicTacToe_class,
            Puzzle_class,
    };
    /**
     * Game URLs for the "Url" extra.
     */
    String[] gameURL = {BOUNCE_CLASSIC, SNAKE, TICTACTOE, PUZZLE};

    /**
     * Game images for the "gifImage" extra.
     */
    int[] gifImageGame = {
            R.drawable.bounce_classic,
            R.drawable.snake_game,
            R.drawable.tic_tac_toe,
            R.drawable.puzzle,
    };
    /**
     * Set once in the constructor and read by every bind, click and count. Values 0 to 6 map to
     * security, tools, news, entertainment, health, education and games.
     */
    private int flag;
    /**
     * Overwritten from SharedPreference on each Open click just before the explicit intent is
     * built, so it holds only the most recently read value.
     */
    private String imei;
    private String currentLanguage;

    /**
     * The flag cannot be changed after construction, so showing another category needs a new
     * adapter.
     */
    public SecurityRecyclerAdapter(Activity context, int flag) {
        this.context = context;
        this.flag = flag;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // Inflating with attachToRoot set to false gives the item the parent's layout params and
        // leaves attaching the view to RecyclerView.
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.security_tools_layout, viewGroup, false);
        return new Holder(view);
    }

    @Override
    public void onBindViewHolder(final Holder holder, final int position) {

        // Each branch follows the same pattern for its category's arrays. The button text chosen
        // here is the only record of the installed state, because the click listener later decides
        // what to do by reading that text back.
        if (flag == 0) {
            holder.imageView.setImageResource(imagesSecurity[position]);
            holder.textView.setText(securityText[position]);
            // Calls the PackageManager on every bind. If, for example, the package at position 2
            // is present, the row shows Open; if the lookup fails, it shows View.
            if (appInstalledOrNot(securityApp[position])) {
                holder.btnDownload.setText(context.getString(R.string.Open_string));
            } else {
                holder.btnDownload.setText(context.getString(R.string.View));
            }
        } else if (flag == 1) {
            holder.imageView.setImageResource(imagesTools[position]);
            holder.textView.setText(ToolsText[position]);
            if (appInstalledOrNot(toolsApp[position])) {
                holder.btnDownload.setText(context.getString(R.string.Open_string));
            } else {
                holder.btnDownload.setText(context.getString(R.string.View));
            }
        } else if (flag == 2) {
            holder.imageView.setImageResource(imagesNews[position]);
            holder.textView.setText(newsText[position]);
            if (appInstalledOrNot(newsApp[position])) {
                holder.btnDownload.setText(context.getString(R.string.Open_string));
            } else {
                holder.btnDownload.setText(context.getString(R.string.View));
            }
        } else if (flag == 3) {
            holder.imageView.setImageResource(imagesEntertainment[position]);
            holder.textView.setText(entertainmentText[position]);
            if (appInstalledOrNot(entertainmentApp[position])) {
                holder.btnDownload.setText(context.getString(R.string.Open_string));
            } else {
                holder.btnDownload.setText(context.getString(R.string.View));
            }
        } else if (flag == 4) {
            holder.imageView.setImageResource(imagesHealth[position]);
            holder.textView.setText(healthText[position]);
            if (appInstalledOrNot(healthApp[position])) {
                holder.btnDownload.setText(context.getString(R.string.Open_string));
            } else {
                holder.btnDownload.setText(context.getString(R.string.View));
            }
        } else if (flag == 5) {
            holder.imageView.setImageResource(imagesEducation[position]);
            holder.textView.setText(educationText[position]);
            if (appInstalledOrNot(educationApp[position])) {
                holder.btnDownload.setText(context.getString(R.string.Open_string));
            } else {
                holder.btnDownload.setText(context.getString(R.string.View));
            }
        } else if (flag == 6) {
            holder.imageView.setImageResource(imagesGame[position]);
            holder.textView.setText(gameText[position]);
            if (appInstalledOrNot(gameApp[position])) {
                holder.btnDownload.setText(context.getString(R.string.Open_string));
            } else {
                holder.btnDownload.setText(context.getString(R.string.View));
            }
        }

        // A new listener replaces the old one on every bind. It captures position and holder as
        // they were at bind time, so the arrays are indexed with the position from the last bind.
        holder.btnDownload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Compares the shown text, trimmed and ignoring case, with the localized View and
                // Open strings. If the label matches neither, the click does nothing.
                if (holder.btnDownload.getText().toString().trim().equalsIgnoreCase(context.getString(R.string.View))) {
                    // Flags 0 and 1 open their download screens without checking "is_free"; flags
                    // 2 to 6 check it first.
                    if (flag == 0) {
                        // The extras read by the download screens are "Name" and "Dis" (string
                        // resource ids), "App" (package), "Url", "className", "gifImage" (drawable
                        // id) and "position" (row index). The dashboard's request code is
                        // shared by all categories.
                        Intent intent = new Intent(context, NewAllAppDownloadActivity.class);
                        intent.putExtra("Name", securityText[position]);
                        intent.putExtra("Dis", securityTextdiscription[position]);
                        intent.putExtra("App", securityApp[position]);
                        intent.putExtra("Url", securityURL[position]);
                        intent.putExtra("className", securityClassName[position]);
                        intent.putExtra("gifImage", gifImageSecurity[position]);
                        intent.putExtra("position", position);
                        context.startActivityForResult(intent, DashboardActivity.REQUEST_CODE);
                    } else if (flag == 1) {
                        // Tools rows use AllAppDownloadActivity, the same screen the game branch
                        // uses, while security rows use NewAllAppDownloadActivity.
                        Intent intent = new Intent(context, AllAppDownloadActivity.class);
                        intent.putExtra("Name", ToolsText[position]);
                        intent.putExtra("Dis", ToolsTextdiscription[position]);
                        intent.putExtra("App", toolsApp[position]);
                        intent.putExtra("Url", toolsURL[position]);
                        intent.putExtra("className", toolsClassName[position]);
                        intent.putExtra("gifImage", gifImageTools[position]);
                        intent.putExtra("position", position);
                        context.startActivityForResult(intent, DashboardActivity.REQUEST_CODE);
                    } else if (flag == 2) {
                        // "is_free" is read again on every click with "" as the default. Only an
                        // exact, case-sensitive "YES" blocks the action, so a missing key lets the
                        // click go through.
                        if (SharedPreference.getStringValue("is_free", "", context).equals("YES")) {
                            // The toast text is a fixed English literal, not a string resource.
                            Toast.makeText(context, "This is a trial version.", Toast.LENGTH_SHORT).show();
                        } else {
                            Intent intent = new Intent(context, NewsAppDownloadActivity.class);
                            intent.putExtra("Name", newsText[position]);
                            intent.putExtra("Dis", newsTextdiscription[position]);
                            intent.putExtra("App", newsApp[position]);
                            intent.putExtra("Url", newsURL[position]);
                            intent.putExtra("className", newsClassName[position]);
                            intent.putExtra("gifImage", gifImageNews[position]);
                            intent.putExtra("position", position);
                            context.startActivityForResult(intent, DashboardActivity.REQUEST_CODE);
                        }

                    } else if (flag == 3) {
                        if (SharedPreference.getStringValue("is_free", "", context).equals("YES")) {
                            Toast.makeText(context, "This is a trial version.", Toast.LENGTH_SHORT).show();
                        } else {
                            Intent intent = new Intent(context, EntertainmentAppDownloadActivity.class);
                            intent.putExtra("Name", entertainmentText[position]);
                            intent.putExtra("Dis", entertainmentTextdiscription[position]);
                            intent.putExtra("App", entertainmentApp[position]);
                            intent.putExtra("Url", entertainmentURL[position]);
                            intent.putExtra("className", entertainmentClassName[position]);
                            intent.putExtra("gifImage", gifImageEntertainment[position]);
                            intent.putExtra("position", position);
                            context.startActivityForResult(intent, DashboardActivity.REQUEST_CODE);
                        }
                    } else if (flag == 4) {
                        if (SharedPreference.getStringValue("is_free", "", context).equals("YES")) {
                            Toast.makeText(context, "This is a trial version.", Toast.LENGTH_SHORT).show();
                        } else {
                            Intent intent = new Intent(context, HealthAppDownloadActivity.class);
                            intent.putExtra("Name", healthText[position]);
                            intent.putExtra("Dis", healthTextdiscription[position]);
                            intent.putExtra("App", healthApp[position]);
                            intent.putExtra("Url", healthURL[position]);
                            intent.putExtra("className", healthClassName[position]);
                            intent.putExtra("gifImage", gifImageHealth[position]);
                            intent.putExtra("position", position);
                            context.startActivityForResult(intent, DashboardActivity.REQUEST_CODE);
                        }
                    } else if (flag == 5) {
                        if (SharedPreference.getStringValue("is_free", "", context).equals("YES")) {
                            Toast.makeText(context, "This is a trial version.", Toast.LENGTH_SHORT).show();
                        } else {
                            // Education rows open ClassAppDownloadActivity with the same set of
                            // extras as the other categories.
                            Intent intent = new Intent(context, ClassAppDownloadActivity.class);
                            intent.putExtra("Name", educationText[position]);
                            intent.putExtra("Dis", educationTextdiscription[position]);
                            intent.putExtra("App", educationApp[position]);
                            intent.putExtra("Url", educationURL[position]);
                            intent.putExtra("className", educationClassName[position]);
                            intent.putExtra("gifImage", gifImageEducation[position]);
                            intent.putExtra("position", position);
                            context.startActivityForResult(intent, DashboardActivity.REQUEST_CODE);
                        }
                    } else if (flag == 6) {
                        if (SharedPreference.getStringValue("is_free", "", context).equals("YES")) {
                            Toast.makeText(context, "This is a trial version.", Toast.LENGTH_SHORT).show();
                        } else {

                            // Games reuse AllAppDownloadActivity with the same extras and request
                            // code as tools.
                            Intent intent = new Intent(context, AllAppDownloadActivity.class);
                            intent.putExtra("Name", gameText[position]);
                            intent.putExtra("Dis", gameTextdiscription[position]);
                            intent.putExtra("App", gameApp[position]);
                            intent.putExtra("Url", gameURL[position]);
                            intent.putExtra("className", gameClassName[position]);
                            intent.putExtra("gifImage", gifImageGame[position]);
                            intent.putExtra("position", position);
                            context.startActivityForResult(intent, DashboardActivity.REQUEST_CODE);
                        }
                    }

                } else if (holder.btnDownload.getText().toString().trim().equalsIgnoreCase(context.getString(R.string.Open_string))) {
                    if (flag == 0) {
                        // An empty class name means no specific entry activity is set, so the
                        // package's default launcher intent is used.
                        if (securityClassName[position].isEmpty()) {
                            Intent intent = context.getPackageManager()
                                    .getLaunchIntentForPackage(securityApp[position]);
                            context.startActivity(intent);
                        } else {
                            // setClassName makes the intent explicit, so only the named activity
                            // in the named package receives it. ACTION_SEND with text/plain is
                            // simply the action and type that activity is given.
                            Intent shareIntent = new Intent();
                            shareIntent.setAction(Intent.ACTION_SEND);
                            shareIntent.setType("text/plain");
                            // Read under the IMEI and LANGUAGE keys from CommonUtils, with "" as
                            // the default, so the extras are empty strings when nothing is stored.
                            imei = SharedPreference.getStringValue(IMEI, "", context);
                            currentLanguage = SharedPreference.getStringValue(LANGUAGE, "", context);
                            shareIntent.putExtra("imei", imei);
                            shareIntent.putExtra("lang", currentLanguage);
                            shareIntent.setClassName(securityApp[position], securityClassName[position]);
                            context.startActivity(shareIntent);
                        }
                    } else if (flag == 1) {
                        if (toolsClassName[position].isEmpty()) {
                            Intent intent = context.getPackageManager()
                                    .getLaunchIntentForPackage(toolsApp[position]);
                            context.startActivity(intent);
                        } else {
                            Intent shareIntent = new Intent();
                            shareIntent.setAction(Intent.ACTION_SEND);
                            shareIntent.setType("text/plain");
                            imei = SharedPreference.getStringValue(IMEI, "", context);
                            currentLanguage = SharedPreference.getStringValue(LANGUAGE, "", context);
                            shareIntent.putExtra("imei", imei);
                            shareIntent.putExtra("lang", currentLanguage);
                            shareIntent.setClassName(toolsApp[position], toolsClassName[position]);
                            context.startActivity(shareIntent);
                        }
                    } else if (flag == 2) {
                        // The trial check also applies to Open, so when "is_free" is "YES",
                        // installed apps in flags 2 to 6 cannot be launched from this list.
                        if (SharedPreference.getStringValue("is_free", "", context).equals("YES")) {
                            Toast.makeText(context, "This is a trial version.", Toast.LENGTH_SHORT).show();
                        } else {
                            if (newsClassName[position].isEmpty()) {
                                Intent intent = context.getPackageManager()
                                        .getLaunchIntentForPackage(newsApp[position]);
                                context.startActivity(intent);
                            } else {
                                Intent shareIntent = new Intent();
                                shareIntent.setAction(Intent.ACTION_SEND);
                                shareIntent.setType("text/plain");
                                imei = SharedPreference.getStringValue(IMEI, "", context);
                                currentLanguage = SharedPreference.getStringValue(LANGUAGE, "", context);
                                shareIntent.putExtra("imei", imei);
                                shareIntent.putExtra("lang", currentLanguage);
                                shareIntent.setClassName(newsApp[position], newsClassName[position]);
                                context.startActivity(shareIntent);
                            }
                        }
                    } else if (flag == 3) {
                        if (SharedPreference.getStringValue("is_free", "", context).equals("YES")) {
                            Toast.makeText(context, "This is a trial version.", Toast.LENGTH_SHORT).show();
                        } else {

                            // Same empty-or-named class choice as the other categories, applied to
                            // the entertainment arrays.
                            if (entertainmentClassName[position].isEmpty()) {
                                Intent intent = context.getPackageManager()
                                        .getLaunchIntentForPackage(entertainmentApp[position]);
                                context.startActivity(intent);
                            } else {
                                Intent shareIntent = new Intent();
                                shareIntent.setAction(Intent.ACTION_SEND);
                                shareIntent.setType("text/plain");
                                imei = SharedPreference.getStringValue(IMEI, "", context);
                                currentLanguage = SharedPreference.getStringValue(LANGUAGE, "", context);
                                shareIntent.putExtra("imei", imei);
                                shareIntent.putExtra("lang", currentLanguage);
                                shareIntent.setClassName(entertainmentApp[position], entertainmentClassName[position]);
                                context.startActivity(shareIntent);
                            }
                        }
                    } else if (flag == 4) {
                        if (SharedPreference.getStringValue("is_free", "", context).equals("YES")) {
                            Toast.makeText(context, "This is a trial version.", Toast.LENGTH_SHORT).show();
                        } else {
                            // Health rows use the same launch choice, keyed on healthClassName at
                            // the bound position.
                            if (healthClassName[position].isEmpty()) {
                                Intent intent = context.getPackageManager()
                                        .getLaunchIntentForPackage(healthApp[position]);
                                context.startActivity(intent);
                            } else {
                                Intent shareIntent = new Intent();
                                shareIntent.setAction(Intent.ACTION_SEND);
                                shareIntent.setType("text/plain");
                                imei = SharedPreference.getStringValue(IMEI, "", context);
                                currentLanguage = SharedPreference.getStringValue(LANGUAGE, "", context);
                                shareIntent.putExtra("imei", imei);
                                shareIntent.putExtra("lang", currentLanguage);
                                shareIntent.setClassName(healthApp[position], healthClassName[position]);
                                context.startActivity(shareIntent);
                            }
                        }
                    } else if (flag == 5) {
                        if (SharedPreference.getStringValue("is_free", "", context).equals("YES")) {
                            Toast.makeText(context, "This is a trial version.", Toast.LENGTH_SHORT).show();
                        } else {
                            // Education rows use the same launch choice, keyed on
                            // educationClassName.
                            if (educationClassName[position].isEmpty()) {
                                Intent intent = context.getPackageManager()
                                        .getLaunchIntentForPackage(educationApp[position]);
                                context.startActivity(intent);
                            } else {
                                Intent shareIntent = new Intent();
                                shareIntent.setAction(Intent.ACTION_SEND);
                                shareIntent.setType("text/plain");
                                imei = SharedPreference.getStringValue(IMEI, "", context);
                                currentLanguage = SharedPreference.getStringValue(LANGUAGE, "", context);
                                shareIntent.putExtra("imei", imei);
                                shareIntent.putExtra("lang", currentLanguage);
                                shareIntent.setClassName(educationApp[position], educationClassName[position]);
                                context.startActivity(shareIntent);
                            }
                        }
                    } else if (flag == 6) {
                        if (SharedPreference.getStringValue("is_free", "", context).equals("YES")) {
                            Toast.makeText(context, "This is a trial version.", Toast.LENGTH_SHORT).show();
                        } else {
                            // Game rows use the same launch choice, keyed on gameClassName.
                            if (gameClassName[position].isEmpty()) {
                                Intent intent = context.getPackageManager()
                                        .getLaunchIntentForPackage(gameApp[position]);
                                context.startActivity(intent);
                            } else {
                                Intent shareIntent = new Intent();
                                shareIntent.setAction(Intent.ACTION_SEND);
                                shareIntent.setType("text/plain");
                                imei = SharedPreference.getStringValue(IMEI, "", context);
                                currentLanguage = SharedPreference.getStringValue(LANGUAGE, "", context);
                                shareIntent.putExtra("imei", imei);
                                shareIntent.putExtra("lang", currentLanguage);
                                shareIntent.setClassName(gameApp[position], gameClassName[position]);
                                context.startActivity(shareIntent);
                            }
                        }
                    }
                }
            }
        });
    }


    /**
     * Returns the length of the active category's name array, which limits the positions that bind
     * and click receive.
     */
    @Override
    public int getItemCount() {
        if (flag == 0) {
            return securityText.length;
        } else if (flag == 1) {
            return ToolsText.length;
        } else if (flag == 2) {
            return newsText.length;
        } else if (flag == 3) {
            return entertainmentText.length;
        } else if (flag == 4) {
            return healthText.length;
        } else if (flag == 5) {
            return educationText.length;
        } else if (flag == 6) {
            return gameText.length;
        } else {
            // Any flag outside 0 to 6 falls back to the game count, which is four rows.
            return gameText.length;
        }
    }

    /**
     * Looks up the row's views once per inflated item, so binding only sets their content.
     */
    class Holder extends RecyclerView.ViewHolder {
        CardView cardView;
        ImageView imageView;
        TextView textView;
        /**
         * A TextView used as the button. Its text is both the visible label and the state the
         * click handler branches on.
         */
        TextView btnDownload;

        public Holder(View itemView) {
            super(itemView);
            cardView = itemView.findViewById(R.id.security_tools_cardview);
            imageView = itemView.findViewById(R.id.security_tools_image);
            textView = itemView.findViewById(R.id.security_tools_name);
            btnDownload = itemView.findViewById(R.id.security_tools_button);
        }
    }

    /**
     * getPackageInfo throws NameNotFoundException when the package is absent. Catching every
     * Exception maps any failure to false, so the row shows View. The returned PackageInfo is
     * discarded, because only the absence of an exception matters.
     */
    private boolean appInstalledOrNot(String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
            return true;
        } catch (Exception e) {
            // Prints a stack trace for each package that is not installed, on every bind of that
            // row.
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Rebinds all rows so every label is recomputed from the current install state. For example, a
     * row that showed View flips to Open once its package is present.
     */
    public void checkAppInstalled() {
        notifyDataSetChanged();
    }
}
