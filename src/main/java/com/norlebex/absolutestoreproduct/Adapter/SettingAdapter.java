/*
 * Builds the settings screen as a RecyclerView list with six fixed rows, matched by index across
 * the label and icon arrays. The first three rows expand in place. They hold a language picker, an
 * app-password editor and the installed version name. The last three rows open other activities.
 * Expanding a row calls setAppLanguage, setPassword or checkAppVersion, which attach listeners to
 * that row's views. Those methods share adapter fields, chiefly currentLanguage, LangCode and
 * MyPassword. The language flow then runs through setLocale, which either restarts the dashboard
 * or shows a toast.
 */
package com.norlebex.absolutestoreproduct.Adapter;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.core.app.ActivityCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.transition.AutoTransition;
import androidx.transition.TransitionManager;

import com.norlebex.absolutestoreproduct.Activity.DashboardActivity;
import com.norlebex.absolutestoreproduct.Activity.PrivacyPolicy;
import com.norlebex.absolutestoreproduct.Activity.PrivacyPolicyActivity;
import com.norlebex.absolutestoreproduct.CategoryActivity.AboutUsActivity;
import com.norlebex.absolutestoreproduct.CategoryActivity.HelpActivity;
import com.norlebex.absolutestoreproduct.R;
import com.norlebex.absolutestoreproduct.Utility.CommonUtils;
import com.norlebex.absolutestoreproduct.Utility.SharedPreference;
import com.google.android.material.textfield.TextInputLayout;

import java.io.File;
import java.io.FileWriter;
import java.util.Locale;

public class SettingAdapter extends RecyclerView.Adapter<SettingAdapter.Holder> {
    /**
     * Row labels. The index of each entry is the position that onBindViewHolder and both click
     * listeners test, so reordering this array changes which action a row triggers.
     */
    int[] data = { R.string.Select_langauge, R.string.PasswordSettingButton,R.string.Version, R.string.privacy_security, R.string.Help_support,R.string.About_Us};
    /**
     * Spinner entries in display order. Each index must match the setSelection index in
     * setAppLanguage and the name checked in its item listener.
     */
    String[] language = {"English", "मराठी", "हिंदी","ગુજરાતી", "ಕನ್ನಡ", "മലയാളം", "தமிழ்", "తెలుగు"};
    /**
     * Row icons, paired by index with data. It must keep the same length, because getItemCount
     * only uses data.length.
     */
    int[] imageData = {R.drawable.ic_language, R.drawable.ic_password_setting,R.drawable.ic_language,R.drawable.ic_privacy_security, R.drawable.ic_help_support,R.drawable.ic_help_outline};
    /**
     * SelectedLanguage and LangCode are set by the spinner listener. currentLanguage is the stored
     * code, re-read on every bind.
     */
    String SelectedLanguage,LangCode,currentLanguage;
    Activity context;
    Locale myLocale;
    /**
     * Holds the stored password while a password row is set up. setPassword copies it into both
     * input fields, or "" when no password is set.
     */
    String MyPassword="";
    int verCode;
    String version;
    /**
     * The adapter needs an Activity rather than a plain Context, because the language and password
     * flows call finish() on it.
     */
    public SettingAdapter(Activity context) {
        this.context = context;
    }
    /**
     * Every row inflates the same layout, which contains the hidden language, password and version
     * sections; only the expanded section differs per row.
     */
    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.setting_page_layout, parent, false);
        return new Holder(view);
    }

    @Override
    public void onBindViewHolder(Holder holder, final int position) {
        holder.imageView.setImageResource(imageData[position]);
        holder.settingText.setText(data[position]);
        // Refreshed on each bind so setAppLanguage and setLocale compare against the latest saved
        // language.
        currentLanguage = SharedPreference.getStringValue(CommonUtils.LANGUAGE, "", context);

        // Rows 3 to 5 navigate elsewhere rather than expand, so they get a right arrow instead of
        // the layout's default arrow.
        if(position==3){
            holder.image_arrow.setImageResource(R.drawable.ic_right_arrow);
        }else if(position==4){
            holder.image_arrow.setImageResource(R.drawable.ic_right_arrow);
        }else if(position==5){
            holder.image_arrow.setImageResource(R.drawable.ic_right_arrow);
        }
        
        // The arrow acts per row. Rows 0 to 2 toggle their hidden section and swap the up/down
        // icon, and rows 3 to 5 start an activity.
        holder.image_arrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (position == 0) {
                    // Starting a delayed transition on the card before changing visibility
                    // animates the card's resize when the section opens or closes.
                    TransitionManager.beginDelayedTransition(holder.setting_cardview, new AutoTransition());
                    if (holder.ll_setting_language.getVisibility() == View.VISIBLE) {
                        holder.ll_setting_language.setVisibility(View.GONE);
                        holder.image_arrow.setImageResource(R.drawable.ic_down_arrow);
                    } else {
                        TransitionManager.beginDelayedTransition(holder.setting_cardview, new AutoTransition());
                        holder.ll_setting_language.setVisibility(View.VISIBLE);
                        // The spinner adapter is rebuilt each time the section opens, then
                        // setAppLanguage wires the listeners to this row's views.
                        ArrayAdapter<String> stringArrayAdapter = new ArrayAdapter<String>(context, android.R.layout.simple_spinner_item, language);
                        stringArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                        holder.setting_spinner.setAdapter(stringArrayAdapter);
                        // Attaching the listeners inside setAppLanguage before it calls
                        // setSelection lets the preselected entry be reported to the item
                        // listener, so LangCode is filled before the user presses submit.
                        setAppLanguage(holder.setting_spinner, holder.submit_langauage,holder.progressBar);
                        holder.image_arrow.setImageResource(R.drawable.ic_up_arrow);
                    }
                } else if (position == 1) {
                    TransitionManager.beginDelayedTransition(holder.setting_cardview, new AutoTransition());
                    if (holder.ll_setting_password.getVisibility() == View.VISIBLE) {
                        holder.ll_setting_password.setVisibility(View.GONE);
                        holder.image_arrow.setImageResource(R.drawable.ic_down_arrow);
                    } else {
                        TransitionManager.beginDelayedTransition(holder.setting_cardview, new AutoTransition());
                        holder.ll_setting_password.setVisibility(View.VISIBLE);
                        setPassword(holder.passwordOnOff, holder.NewPass, holder.ConfirmPass, holder.submitPass,holder.til_password,holder.til_Confirmpassword);
                        holder.image_arrow.setImageResource(R.drawable.ic_up_arrow);
                    }
                } else if (position == 2) {
                    // In the version row, the version text is only looked up when the section is
                    // being shown.
                    if (holder.ll_app_version.getVisibility() == View.VISIBLE) {
                        holder.ll_app_version.setVisibility(View.GONE);
                        TransitionManager.beginDelayedTransition(holder.setting_cardview, new AutoTransition());
                        holder.image_arrow.setImageResource(R.drawable.ic_down_arrow);
                    } else {
                        TransitionManager.beginDelayedTransition(holder.setting_cardview, new AutoTransition());
                        holder.ll_app_version.setVisibility(View.VISIBLE);
                        holder.image_arrow.setImageResource(R.drawable.ic_up_arrow);
                        checkAppVersion(holder.txt_app_version);
                    }
                } else if (position == 3) {
                    // The arrow opens PrivacyPolicy, while a tap on the card body below opens
                    // PrivacyPolicyActivity with a title and URL extra.
                    Intent intent = new Intent(context, PrivacyPolicy.class);
                    context.startActivity(intent);
                } else if (position == 4) {
                    Intent intent = new Intent(context, HelpActivity.class);
                    context.startActivity(intent);
                }else if (position == 5) {
                    Intent intent = new Intent(context, AboutUsActivity.class);
                    context.startActivity(intent);
                }
            }
        });
        // A tap on the card only acts for rows 3 to 5. Rows 0 to 2 expand solely through the
        // arrow.
        holder.setting_cardview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (position == 3) {
                    Intent intent = new Intent(context, PrivacyPolicyActivity.class);
                    intent.putExtra("AppName", "Terms & Conditions");
                    intent.putExtra("Url", "http://vendor.example/terms/terms-and-conditions.html");
                    context.startActivity(intent);
                } else if (position == 4) {
                    Intent intent = new Intent(context, HelpActivity.class);
                    context.startActivity(intent);
                }
                else if (position == 5) {
                    Intent intent = new Intent(context, AboutUsActivity.class);
                    context.startActivity(intent);
                }
            }
        });
    }
    /**
     * Always six rows, one per entry in data.
     */
    @Override
    public int getItemCount() {
        return data.length;
    }

    /**
     * Caches every view the row layout may show, so the click handlers can reach any section
     * without further lookups.
     */
    class Holder extends RecyclerView.ViewHolder {
        private ImageView imageView,image_arrow;
        private TextView settingText;
        private LinearLayout ll_setting_language, ll_setting_password,ll_app_version;
        private Spinner setting_spinner;
        private Button submit_langauage, submitPass;
        private Switch passwordOnOff;
        private EditText NewPass, ConfirmPass;
        private  TextView txt_app_version;
        private CardView setting_cardview;
        private ProgressBar progressBar;
        private TextInputLayout til_password, til_Confirmpassword;
        public Holder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.image_setting);
            settingText = itemView.findViewById(R.id.setting_textview);
            image_arrow = itemView.findViewById(R.id.drop_down_image_setting);
            ll_setting_language = itemView.findViewById(R.id.ll_setting_language);
            setting_spinner = itemView.findViewById(R.id.setting_spinner);
            submit_langauage = itemView.findViewById(R.id.submit_langauage);
            ll_setting_password = itemView.findViewById(R.id.ll_setting_password);

            til_password = itemView.findViewById(R.id.til_password);
            til_Confirmpassword = itemView.findViewById(R.id.til_Confirmpassword);
            passwordOnOff = itemView.findViewById(R.id.passwordOnOff);
            NewPass = itemView.findViewById(R.id.et_password);
            ConfirmPass = itemView.findViewById(R.id.et_Confirmpassword);
            submitPass = itemView.findViewById(R.id.submit_password);
            ll_app_version = itemView.findViewById(R.id.ll_app_version);
            txt_app_version = itemView.findViewById(R.id.txt_app_version);
            setting_cardview = itemView.findViewById(R.id.setting_cardview);
            progressBar = itemView.findViewById(R.id.progressBar);
        }
    }

    /**
     * Maps between spinner entries and language codes in both directions and saves the chosen code
     * on submit. For example, a stored "hi" selects index 2; the listener then reports "हिंदी" and
     * sets LangCode to "hi".
     */
    public void setAppLanguage(Spinner setting_spinner, Button submit_langauage,ProgressBar progressBar) {

        setting_spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Only the eight names in the language array are matched. Any other item leaves
                // LangCode at its previous value.
                SelectedLanguage = adapterView.getItemAtPosition(i).toString();
                if (SelectedLanguage.equalsIgnoreCase("English")) {
                    LangCode = "en";
                } else if (SelectedLanguage.equalsIgnoreCase("मराठी")) {
                    LangCode = "mr";
                } else if (SelectedLanguage.equalsIgnoreCase("हिंदी")) {
                    LangCode = "hi";
                } else if (SelectedLanguage.equalsIgnoreCase("ગુજરાતી")) {
                    LangCode = "gu";
                } else if (SelectedLanguage.equalsIgnoreCase("ಕನ್ನಡ")) {
                    LangCode = "kn";
                } else if (SelectedLanguage.equalsIgnoreCase("മലയാളം")) {
                    LangCode = "ml";
                } else if (SelectedLanguage.equalsIgnoreCase("தமிழ்")) {
                    LangCode = "ta";
                } else if (SelectedLanguage.equalsIgnoreCase("తెలుగు")) {
                    LangCode = "te";
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        // Preselects the entry for the saved code. If the code matches none of the eight, the
        // spinner keeps its default first entry.
        if (currentLanguage.equalsIgnoreCase("en")) {
            setting_spinner.setSelection(0);
        } else if (currentLanguage.equalsIgnoreCase("mr")) {
            setting_spinner.setSelection(1);
        } else if (currentLanguage.equalsIgnoreCase("hi")) {
            setting_spinner.setSelection(2);
        } else if (currentLanguage.equalsIgnoreCase("gu")) {
            setting_spinner.setSelection(3);
        } else if (currentLanguage.equalsIgnoreCase("kn")) {
            setting_spinner.setSelection(4);
        } else if (currentLanguage.equalsIgnoreCase("ml")) {
            setting_spinner.setSelection(5);
        } else if (currentLanguage.equalsIgnoreCase("ta")) {
            setting_spinner.setSelection(6);
        } else if (currentLanguage.equalsIgnoreCase("te")) {
            setting_spinner.setSelection(7);
        }
        // Submit saves the code first, then tries to mirror it to a file, and finally applies it
        // through setLocale.
        submit_langauage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                progressBar.setVisibility(View.VISIBLE);
                // The code is persisted before setLocale runs, so the restarted dashboard can read
                // the new value.
                SharedPreference.setStringValue(CommonUtils.LANGUAGE,LangCode,context);
                try {
                    // The language file is only written when storage permission is granted
                    if (ActivityCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {

                        // The file lives in the app's external cache directory. FileWriter without
                        // append mode replaces earlier contents, so it holds only the latest code.
                        File file = new File(context.getExternalCacheDir() + "/.secret.txt");

                        if(!file.exists()){
                            file.createNewFile();
                        }

                        // Any I/O error here is caught and logged, and setLocale still runs
                        // afterwards.
                        FileWriter writer = new FileWriter(file);
                        writer.append(LangCode);
                        writer.flush();
                        writer.close();

                        Log.i( " FILE", "onCreate: "+file.getAbsolutePath());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                setLocale(LangCode,progressBar);
            }
        });
    }

    /**
     * Applies a language code to the activity's resources and restarts the dashboard, or tells the
     * user the language is unchanged. For example, with currentLanguage "ta", submitting "ta" only
     * hides the spinner and shows a toast.
     */
    public void setLocale(String lang,ProgressBar progressBar) {
        if(!lang.equals(currentLanguage)) {
            myLocale = new Locale(lang);
            Resources res = context.getResources();
            DisplayMetrics dm = res.getDisplayMetrics();
            Configuration conf = res.getConfiguration();
            // Updating the shared Resources configuration makes strings loaded after this point
            // come from the new locale's resources.
            conf.locale = myLocale;
            res.updateConfiguration(conf, dm);
            Intent refresh = new Intent(context, DashboardActivity.class);
            // CLEAR_TASK with NEW_TASK removes the existing activities, so screens created in the
            // old language are not left in the back stack.
            refresh.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            refresh.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            // The progress bar is hidden before leaving, since this activity is finished right
            // after.
            progressBar.setVisibility(View.GONE);
            context.startActivity(refresh);
            try {
                context.finish();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }else{
            progressBar.setVisibility(View.GONE);
            Toast.makeText(context, context.getString(R.string.languageAlreadySelected), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Shows the password fields enabled or disabled according to the stored password. The switch
     * toggles them, and submit stores a new password after validation.
     */
    public void setPassword(Switch passwordOnOff, EditText NewPass, EditText ConfirmPass, Button submitPass,TextInputLayout til_password,TextInputLayout til_Confirmpassword) {

        // "absolutelock" is the stored value meaning no app password is set
        if (!(SharedPreference.getStringValue(CommonUtils.APP_PASSWORD, "absolutelock", context.getApplicationContext()).equalsIgnoreCase("absolutelock"))) {
            // Reads the same preference again to keep the actual stored password for prefilling
            // the fields.
            MyPassword = SharedPreference.getStringValue(CommonUtils.APP_PASSWORD, "absolutelock", context.getApplicationContext());
            passwordOnOff.setChecked(true);
            NewPass.setEnabled(true);
            ConfirmPass.setEnabled(true);
            submitPass.setEnabled(true);
            passwordOnOff.setText(context.getString(R.string.ON_string));
            til_password.setVisibility(View.VISIBLE);
            til_Confirmpassword.setVisibility(View.VISIBLE);
            submitPass.setVisibility(View.VISIBLE);
        }
          else {
            NewPass.setEnabled(false);
            ConfirmPass.setEnabled(false);
            submitPass.setEnabled(false);
            MyPassword = "";
            passwordOnOff.setText(context.getString(R.string.Off_string));
            til_password.setVisibility(View.GONE);
            til_Confirmpassword.setVisibility(View.GONE);
            submitPass.setVisibility(View.GONE);
        }
        // Turning the switch off clears both fields and writes the no-password value back at once.
        // Turning it on only enables input; nothing is stored until submit.
        passwordOnOff.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if (isChecked) {
                    NewPass.setEnabled(true);
                    ConfirmPass.setEnabled(true);
                    submitPass.setEnabled(true);
                    passwordOnOff.setText(context.getString(R.string.ON_string));
                    til_password.setVisibility(View.VISIBLE);
                    til_Confirmpassword.setVisibility(View.VISIBLE);
                    submitPass.setVisibility(View.VISIBLE);
                } else {
                    NewPass.setEnabled(false);
                    NewPass.setText("");
                    ConfirmPass.setText("");
                    ConfirmPass.setEnabled(false);
                    submitPass.setEnabled(false);
                    SharedPreference.setStringValue(CommonUtils.APP_PASSWORD, "absolutelock", context.getApplicationContext());
                    MyPassword = "";
                    passwordOnOff.setText(context.getString(R.string.Off_string));
                    til_password.setVisibility(View.GONE);
                    til_Confirmpassword.setVisibility(View.GONE);
                    submitPass.setVisibility(View.GONE);
                }
            }
        });
        // Both fields start with the stored password, or empty when none is set, so submitting
        // unchanged text re-saves the same value.
        NewPass.setText(MyPassword);
        ConfirmPass.setText(MyPassword);
        submitPass.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Checks run in order: new password non-empty, confirmation non-empty, then equal
                // after trimming. The first failure shows a toast and focuses the relevant field.
                if (NewPass.getText().toString().trim().equalsIgnoreCase("")) {
                    Toast.makeText(context, context.getString(R.string.enterpass), Toast.LENGTH_SHORT).show();
                    NewPass.requestFocus();
                } else if (ConfirmPass.getText().toString().trim().equalsIgnoreCase("")) {
                    Toast.makeText(context, context.getString(R.string.Confirmpass), Toast.LENGTH_SHORT).show();
                    ConfirmPass.requestFocus();
                } else if (!ConfirmPass.getText().toString().trim().equals(NewPass.getText().toString().trim())) {
                    Toast.makeText(context, context.getString(R.string.passandconfirmdoesnotmatch), Toast.LENGTH_SHORT).show();
                    ConfirmPass.requestFocus();
                } else {
                    // The trimmed value is stored, so leading or trailing spaces typed by the user
                    // are never part of the password.
                    SharedPreference.setStringValue(CommonUtils.APP_PASSWORD, NewPass.getText().toString().trim(), context.getApplicationContext());
                    // Finishing the host activity closes the settings screen once the password is
                    // saved. The toast is still shown, since it is tied to the application window.
                    context.finish();
                    Toast.makeText(context, context.getString(R.string.passwordset), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
    /**
     * Looks up this app's own package info and shows its version name after a localized label.
     */
    public void checkAppVersion( TextView txt_app_version)  {
        PackageInfo packageInfo = null;
        try {
            packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            version = packageInfo.versionName;
            // The version code is kept in a field, but only the version name is displayed.
            verCode = packageInfo.versionCode;
            txt_app_version.setText(context.getString(R.string.current_app_version) + " " + version );
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }
}
