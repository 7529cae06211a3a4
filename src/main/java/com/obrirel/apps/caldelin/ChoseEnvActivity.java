/*
 * Shows a developer settings dialog that reads stored choices from the default shared preferences,
 * shows them in radio buttons, a toggle and text fields, and pushes each one into the static
 * EnvSettings, CommonUtils and AdvertiseHelper setters as soon as the screen is built. Listeners
 * on the radio groups and text fields are attached only after their starting state is set, so
 * loading stages no writes. Later picks update the static setting at once and stage an integer
 * code in the one shared editor. onStop then reads the four text fields, applies the non-empty
 * ones, stages all of them and calls apply once, so nothing reaches storage before the screen
 * stops.
 */
package com.obrirel.apps.caldelin;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.adobe.mobile.Visitor;
import com.caldelin.uvpplayer._settings.EnvSettings;
import com.caldelin.uvpplayer.util.CaldeLinLogs;
import com.caldelin.uvpplayer.util.CommonUtils;
import com.obrirel.apps.caldelin.advertisement.AdvertiseHelper;

/**
 * Developer screen for picking back-end, ad, cast and Belsario settings. Each radio choice is
 * applied at once to static settings and staged in one shared editor. Text fields are applied, and
 * everything is saved, only in onStop.
 */
public class ChoseEnvActivity extends Activity {
    private static final String TAG = ChoseEnvActivity.class.getSimpleName();
    /**
     * Held so the OK button's anonymous listener can call finish on this screen.
     */
    Activity activity;
    RadioGroup rgEnv;
    RadioButton rbProd;
    RadioButton rbQA;
    RadioButton rbDev;
    RadioButton rbStage;
    RadioButton rbOverride;
    EditText etOverrideDomain;

    RadioGroup rgAdKeyEnv;
    RadioButton rbAdDev;
    RadioButton rbAdProd;

    ToggleButton tbAdCampaign;
    EditText etAdCampaignParam;

    RadioGroup rgSkipAd;
    RadioButton rbNoSkipAd;
    RadioButton rbSkipAd;

    RadioGroup rgAmpPoc;
    RadioButton rbNormalArticle;
    RadioButton rbAmpArticle;

    RadioGroup rgCastIdSelect;
    RadioButton rbCastIdProd;
    RadioButton rbCastIdQA;
    RadioButton rbCastIdDev;
    RadioButton rbCastIdLocalDev;
    EditText etCastNamespace;

    RadioGroup rgCastBySelect;
    RadioButton rbCastByFeed;
    RadioButton rbCastByChrome;
    RadioButton rbCastByBelsario;

    RadioGroup rgBelsarioIdSelect;
    RadioButton rbBelsarioIdProd;
    RadioButton rbBelsarioIdDev;
    RadioButton rbBelsarioIdQA;
    RadioButton rbBelsarioIdCustom;
    EditText etBelsarioCustomId;

    TextView txvMarketingCloudId;
    TextView txvMarketingCloudIdValue;

    Button btOK;

    SharedPreferences preferenceSettings;
    /**
     * Created once in onCreate and shared by every listener and by onStop. Puts made by the
     * listeners stay pending until the apply call in onStop, and the same editor is reused on each
     * later stop.
     */
    SharedPreferences.Editor preferenceEditor;

    /**
     * Reads every stored setting with its default and applies it, and only then attaches the radio
     * and text listeners. Keeping that order means the initial setChecked and setText calls do not
     * stage preference writes or rerun the setters.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setContentView, because Android rejects a window feature request once
        // content has been set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        activity = this;
        // A touch outside the window finishes the screen, which still leads to onStop and so still
        // saves the fields.
        setFinishOnTouchOutside(true);
        setContentView(R.layout.activity_choose_env);
        preferenceSettings = PreferenceManager.getDefaultSharedPreferences(ChoseEnvActivity.this.getApplicationContext());
        preferenceEditor = preferenceSettings.edit();
        // Env codes used here are 1 production, 3 stage, 5 QA, 6 dev and 7 override, and a missing
        // key reads as 1.
        int currentEnv = preferenceSettings.getInt("SETTINGS_ENV", 1);
        // Values 0, 2 and 4 fall back to production
        if (currentEnv == 0 || currentEnv == 2 || currentEnv == 4) {
            currentEnv = 1;
        }
        int currentAdEnv = preferenceSettings.getInt("SETTINGS_AD_ENV", 0);
        int currentSkipAd = preferenceSettings.getInt("SETTINGS_SKIP_AD", 1);
        int currentAmp = preferenceSettings.getInt("SETTINGS_AMP", 1);
        String overrideDomain = preferenceSettings.getString("SETTINGS_OVERRIDE_DOMAIN", "");
        // If the key was never written, the current CommonUtils value is shown. Once any string is
        // stored, even an empty one from a cleared field, that stored string wins.
        String adCampaignIdp = preferenceSettings.getString("SETTINGS_AD_CAMPAIGN_PARAM", CommonUtils.getAdCampaignParam());
        String castNamespace = preferenceSettings.getString("SETTINGS_CAST_NAMESPACE", "urn:x-cast:com.caldelin:cast");
        // Cast app id codes run from 100 to 103 and cast-by codes from 1000 to 1002, and the
        // defaults pick the first of each.
        int currentCastIdSelect = preferenceSettings.getInt("SETTINGS_CUSTOM_CAST_ID", 100);
        int currentCastBySelect = preferenceSettings.getInt("SETTINGS_CAST_BY", 1000);

        txvMarketingCloudId = (TextView) findViewById(R.id.txvMarketingCloudId);
        txvMarketingCloudIdValue = (TextView) findViewById(R.id.txvMarketingCloudIdValue);
        // Belsario codes are 200 production, 201 dev, 202 QA and 203 custom.
        int currentBelsarioSelect = preferenceSettings.getInt("SETTINGS_BELSARIO_ID", 200);
        String currentBelsarioCustomId = preferenceSettings.getString("SETTINGS_CUSTOM_BELSARIO_ID", "");
        // RadioButton (Environment)
        rgEnv = (RadioGroup) findViewById(R.id.rgEnvSelect);
        rbProd = (RadioButton) findViewById(R.id.rbProd);
        rbQA = (RadioButton) findViewById(R.id.rbQA);
        rbDev = (RadioButton) findViewById(R.id.rbDev);
        rbStage = (RadioButton) findViewById(R.id.rbStage);
        rbOverride = (RadioButton) findViewById(R.id.rbOverride);
        etOverrideDomain = (EditText) findViewById(R.id.edOverrideDomain);
        // All buttons start cleared so that the branch further down leaves exactly one checked,
        // whatever the layout set.
        rbProd.setChecked(false);
        rbQA.setChecked(false);
        rbStage.setChecked(false);
        rbDev.setChecked(false);
        rbOverride.setChecked(false);
        // Filled before the text watcher is attached further down, so loading the saved domain
        // does not tick the override button.
        etOverrideDomain.setText(overrideDomain);

        // RadioButton (Ad Key)
        rgAdKeyEnv = (RadioGroup) findViewById(R.id.rgAdKeySelect);
        rbAdDev = (RadioButton) findViewById(R.id.rbAdKeyDev);
        rbAdProd = (RadioButton) findViewById(R.id.rbAdKeyProd);

        // ToggleButton (Ad Campaign)
        tbAdCampaign = (ToggleButton) findViewById(R.id.toggleAdCampaign);
        etAdCampaignParam = (EditText) findViewById(R.id.edAdCampaign);

        // RadioButton (Skip Ad)
        rgSkipAd = (RadioGroup) findViewById(R.id.rgSkipAdSelect);
        rbNoSkipAd = (RadioButton) findViewById(R.id.rbNoSkipAd);
        rbSkipAd = (RadioButton) findViewById(R.id.rbSkipAd);

        // RadioButton (AMP POC)
        rgAmpPoc = (RadioGroup) findViewById(R.id.rgAmpPoc);
        rbNormalArticle = (RadioButton) findViewById(R.id.rbNormalArticle);
        rbAmpArticle = (RadioButton) findViewById(R.id.rbAmpArticle);

        // RadioButton (Chromecast App Id)
        rgCastIdSelect = (RadioGroup) findViewById(R.id.rgCastIdSelect);
        rbCastIdProd = (RadioButton) findViewById(R.id.rbCastIdProd);
        rbCastIdQA = (RadioButton) findViewById(R.id.rbCastIdQA);
        rbCastIdDev = (RadioButton) findViewById(R.id.rbCastIdDev);
        rbCastIdLocalDev = (RadioButton) findViewById(R.id.rbCastIdLocalDev);
        etCastNamespace = (EditText) findViewById(R.id.edCastNameSpace);
        rbCastIdProd.setChecked(false);
        rbCastIdQA.setChecked(false);
        rbCastIdDev.setChecked(false);
        rbCastIdLocalDev.setChecked(false);

        // RadioButton (Chromecast By)
        rgCastBySelect = (RadioGroup) findViewById(R.id.rgCastBySelect);
        rbCastByFeed = (RadioButton) findViewById(R.id.rbCastByFeed);
        rbCastByChrome = (RadioButton) findViewById(R.id.rbCastByChrome);
        rbCastByBelsario = (RadioButton) findViewById(R.id.rbCastByBelsario);
        rbCastByFeed.setChecked(false);
        rbCastByChrome.setChecked(false);
        rbCastByBelsario.setChecked(false);

        // RadioButton (Belsario)
        rgBelsarioIdSelect = (RadioGroup) findViewById(R.id.rgBelsarioIdSelect);
        rbBelsarioIdProd = (RadioButton) findViewById(R.id.rbBelsarioIdProd);
        rbBelsarioIdDev = (RadioButton) findViewById(R.id.rbBelsarioIdDev);
        rbBelsarioIdQA = (RadioButton) findViewById(R.id.rbBelsarioIdQA);
        rbBelsarioIdCustom = (RadioButton) findViewById(R.id.rbBelsarioIdCustom);
        etBelsarioCustomId = (EditText) findViewById(R.id.etBelsarioCustomId);
        rbBelsarioIdProd.setChecked(false);
        rbBelsarioIdDev.setChecked(false);
        rbBelsarioIdQA.setChecked(false);
        rbBelsarioIdCustom.setChecked(false);
        // Set before its watcher exists, so the saved custom id does not select the custom button
        // on load.
        etBelsarioCustomId.setText(currentBelsarioCustomId);

        btOK = (Button) findViewById(R.id.btChooseEnvOK);

        // Example: a stored 6 checks dev and sets the dev base domain. A stored 9 falls to the
        // last branch and picks production, but the stored value stays 9 until a button is picked.
        // For 7 the saved domain text, even if empty, becomes the base domain at once.
        if (currentEnv == 5) {
            rbQA.setChecked(true);
            EnvSettings.setBaseDomain("qa-fly");
        } else if (currentEnv == 6) {
            rbDev.setChecked(true);
            EnvSettings.setBaseDomain("dev-fly");
        } else if (currentEnv == 3) {
            rbStage.setChecked(true);
            EnvSettings.setBaseDomain("stage-fly");
        } else if (currentEnv == 7) {
            rbOverride.setChecked(true);
            setOverrideDomain(etOverrideDomain.getText().toString());
        } else {
            rbProd.setChecked(true);
            EnvSettings.setBaseDomain("mobile-feeds");
        }

        // Reads which button is checked rather than using checkedId, applies the matching base
        // domain and stages its code. A code reaches storage only when onStop applies the editor.
        rgEnv.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (rbProd.isChecked()) {
                    EnvSettings.setBaseDomain("mobile-feeds");
                    preferenceEditor.putInt("SETTINGS_ENV", 1);
                } else if (rbQA.isChecked()) {
                    EnvSettings.setBaseDomain("qa-fly");
                    preferenceEditor.putInt("SETTINGS_ENV", 5);
                } else if (rbDev.isChecked()) {
                    EnvSettings.setBaseDomain("dev-fly");
                    preferenceEditor.putInt("SETTINGS_ENV", 6);
                } else if (rbStage.isChecked()) {
                    EnvSettings.setBaseDomain("stage-fly");
                    preferenceEditor.putInt("SETTINGS_ENV", 3);
                } else if (rbOverride.isChecked()) {
                    // The field's current text, even if empty, becomes the base domain right away.
                    // For example, choosing override with an empty field sets an empty base
                    // domain, and onStop replaces it only if text has been entered by then.
                    String overrideDomain = etOverrideDomain.getText().toString();
                    setOverrideDomain(overrideDomain);
                    etOverrideDomain.requestFocus();
                    preferenceEditor.putInt("SETTINGS_ENV", 7);
                }
            }
        });

        // Any edit checks the override button. If it was not yet checked, the group listener runs
        // and applies the text typed so far. If it already was, setChecked changes nothing, and
        // later keystrokes take effect only in onStop.
        etOverrideDomain.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                rbOverride.setChecked(true);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // Only code 2 means dev. Any other stored value, including the default 0, means
        // production, which the listener stores back as 0.
        if (currentAdEnv == 2) {
            rbAdDev.setChecked(true);
            rbAdProd.setChecked(false);
            AdvertiseHelper.setAdUnitIds("YOUR_DEV_AD_NETWORK_ID");
        } else {
            rbAdDev.setChecked(false);
            rbAdProd.setChecked(true);
            AdvertiseHelper.setAdUnitIds("YOUR_PROD_AD_NETWORK_ID");
        }

        rgAdKeyEnv.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (rbAdDev.isChecked()) {
                    AdvertiseHelper.setAdUnitIds("YOUR_DEV_AD_NETWORK_ID");
                    preferenceEditor.putInt("SETTINGS_AD_ENV", 2);
                } else if (rbAdProd.isChecked()) {
                    AdvertiseHelper.setAdUnitIds("YOUR_PROD_AD_NETWORK_ID");
                    preferenceEditor.putInt("SETTINGS_AD_ENV", 0);
                }
            }
        });

        // Attached before the toggle is set below. So if setting the toggle changes its state,
        // this runs and writes back the value just read. The toggle lives only in CommonUtils, and
        // no preference key is written for it.
        tbAdCampaign.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    CommonUtils.setAdCampaignEnabled(true);
                } else {
                    CommonUtils.setAdCampaignEnabled(false);
                }

            }
        });

        if (CommonUtils.isAdCampaignEnabled()) {
            tbAdCampaign.setChecked(true);
        } else {
            tbAdCampaign.setChecked(false);
        }

        // Applied to CommonUtils only in onStop, and only when the text is not empty.
        etAdCampaignParam.setText(adCampaignIdp);

        // Code 1, the default, means preroll ads play. Any other value means they are skipped, and
        // the listener stores skipping as 0.
        if (currentSkipAd == 1) {
            rbNoSkipAd.setChecked(true);
            rbSkipAd.setChecked(false);
            CommonUtils.setSkipPrerollAd(false);
        } else {
            rbNoSkipAd.setChecked(false);
            rbSkipAd.setChecked(true);
            CommonUtils.setSkipPrerollAd(true);
        }

        rgSkipAd.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (rbNoSkipAd.isChecked()) {
                    CommonUtils.setSkipPrerollAd(false);
                    preferenceEditor.putInt("SETTINGS_SKIP_AD", 1);
                } else if (rbSkipAd.isChecked()) {
                    CommonUtils.setSkipPrerollAd(true);
                    preferenceEditor.putInt("SETTINGS_SKIP_AD", 0);
                }
            }
        });

        // Code 1, the default, means normal articles. Any other value turns the AMP mode on, which
        // the listener stores as 0.
        if (currentAmp == 1) {
            rbNormalArticle.setChecked(true);
            rbAmpArticle.setChecked(false);
            CommonUtils.setAmpPoc(false);
        } else {
            rbNormalArticle.setChecked(false);
            rbAmpArticle.setChecked(true);
            CommonUtils.setAmpPoc(true);
        }

        rgAmpPoc.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (rbNormalArticle.isChecked()) {
                    CommonUtils.setAmpPoc(false);
                    preferenceEditor.putInt("SETTINGS_AMP", 1);
                } else if (rbAmpArticle.isChecked()) {
                    CommonUtils.setAmpPoc(true);
                    preferenceEditor.putInt("SETTINGS_AMP", 0);
                }
            }
        });

        // Unknown codes fall back to production just as 100 does, but nothing is written back to
        // storage here.
        if (currentCastIdSelect == 100) {
            rbCastIdProd.setChecked(true);
            CommonUtils.setCastAppId("YOUR_PROD_CAST_APP_ID");
        } else if (currentCastIdSelect == 101) {
            rbCastIdQA.setChecked(true);
            CommonUtils.setCastAppId("YOUR_QA_CAST_APP_ID");
        } else if (currentCastIdSelect == 102) {
            rbCastIdDev.setChecked(true);
            CommonUtils.setCastAppId("YOUR_DEV_CAST_APP_ID");
        } else if (currentCastIdSelect == 103) {
            rbCastIdLocalDev.setChecked(true);
            CommonUtils.setCastAppId("YOUR_LOCAL_DEV_CAST_APP_ID");
        } else {
            rbCastIdProd.setChecked(true);
            CommonUtils.setCastAppId("YOUR_PROD_CAST_APP_ID");
        }

        // Applied to CommonUtils only in onStop. Until then the namespace setting keeps whatever
        // value it already had.
        etCastNamespace.setText(castNamespace);

        // Unlike the env group, this switches on checkedId. Each case stages both the numeric code
        // and the app id string itself under a second key, which onCreate here never reads.
        rgCastIdSelect.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case (R.id.rbCastIdProd):
                        CommonUtils.setCastAppId("YOUR_PROD_CAST_APP_ID");
                        preferenceEditor.putInt("SETTINGS_CUSTOM_CAST_ID", 100);
                        preferenceEditor.putString("SETTINGS_CAST_APP_ID", "YOUR_PROD_CAST_APP_ID");
                        break;
                    case (R.id.rbCastIdQA):
                        CommonUtils.setCastAppId("YOUR_QA_CAST_APP_ID");
                        preferenceEditor.putInt("SETTINGS_CUSTOM_CAST_ID", 101);
                        preferenceEditor.putString("SETTINGS_CAST_APP_ID", "YOUR_QA_CAST_APP_ID");
                        break;
                    case (R.id.rbCastIdDev):
                        CommonUtils.setCastAppId("YOUR_DEV_CAST_APP_ID");
                        preferenceEditor.putInt("SETTINGS_CUSTOM_CAST_ID", 102);
                        preferenceEditor.putString("SETTINGS_CAST_APP_ID", "YOUR_DEV_CAST_APP_ID");
                        break;
                    case (R.id.rbCastIdLocalDev):
                        CommonUtils.setCastAppId("YOUR_LOCAL_DEV_CAST_APP_ID");
                        preferenceEditor.putInt("SETTINGS_CUSTOM_CAST_ID", 103);
                        preferenceEditor.putString("SETTINGS_CAST_APP_ID", "YOUR_LOCAL_DEV_CAST_APP_ID");
                        break;
                }
            }
        });

        // Codes 1000 to 1002 mean feed, Chrome and Belsario. There is no fallback branch: any other
        // stored value leaves every button unchecked and the cast option untouched.
        if (currentCastBySelect == 1000) {
            rbCastByFeed.setChecked(true);
            EnvSettings.setCastByOption(1000);
        } else if (currentCastBySelect == 1001) {
            rbCastByChrome.setChecked(true);
            EnvSettings.setCastByOption(1001);
        } else if (currentCastBySelect == 1002) {
            rbCastByBelsario.setChecked(true);
            EnvSettings.setCastByOption(1002);
        }

        // Switches on checkedId. The three staged codes match the ones read at load, so a pick
        // made here is restored the same way next time.
        rgCastBySelect.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case (R.id.rbCastByFeed):
                        EnvSettings.setCastByOption(1000);
                        preferenceEditor.putInt("SETTINGS_CAST_BY", 1000);
                        break;
                    case (R.id.rbCastByChrome):
                        EnvSettings.setCastByOption(1001);
                        preferenceEditor.putInt("SETTINGS_CAST_BY", 1001);
                        break;
                    case (R.id.rbCastByBelsario):
                        EnvSettings.setCastByOption(1002);
                        preferenceEditor.putInt("SETTINGS_CAST_BY", 1002);
                        break;
                }
            }
        });

        // Belsario Id
        if (currentBelsarioSelect == 200) {
            // Same pattern as the cast id: 200 or any unknown code selects production. Code 203
            // applies the saved custom text, so an empty saved id gives an empty Belsario id until
            // onStop sees non-empty text.
            rbBelsarioIdProd.setChecked(true);
            EnvSettings.setBelsarioId(EnvSettings.PRODUCTION_BELSARIO_ID);
        } else if (currentBelsarioSelect == 201) {
            rbBelsarioIdDev.setChecked(true);
            EnvSettings.setBelsarioId("YOUR_DEV_BELSARIO_ID");
        } else if (currentBelsarioSelect == 202) {
            rbBelsarioIdQA.setChecked(true);
            EnvSettings.setBelsarioId("YOUR_QA_BELSARIO_ID");
        } else if (currentBelsarioSelect == 203) {
            rbBelsarioIdCustom.setChecked(true);
            setBelsarioCustomId(etBelsarioCustomId.getText().toString());
        } else {
            rbBelsarioIdProd.setChecked(true);
            EnvSettings.setBelsarioId(EnvSettings.PRODUCTION_BELSARIO_ID);
        }

        // The custom case applies the field's current text at once and moves focus to it, just
        // like the override domain. Each case stages its own code, so the QA-before-dev order does
        // not change what is stored.
        rgBelsarioIdSelect.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (rbBelsarioIdProd.isChecked()) {
                    EnvSettings.setBelsarioId(EnvSettings.PRODUCTION_BELSARIO_ID);
                    preferenceEditor.putInt("SETTINGS_BELSARIO_ID", 200);
                } else if (rbBelsarioIdQA.isChecked()) {
                    EnvSettings.setBelsarioId("YOUR_QA_BELSARIO_ID");
                    preferenceEditor.putInt("SETTINGS_BELSARIO_ID", 202);
                } else if (rbBelsarioIdDev.isChecked()) {
                    EnvSettings.setBelsarioId("YOUR_DEV_BELSARIO_ID");
                    preferenceEditor.putInt("SETTINGS_BELSARIO_ID", 201);
                } else if (rbBelsarioIdCustom.isChecked()) {
                    String belsarioCustomId = etBelsarioCustomId.getText().toString();
                    setBelsarioCustomId(belsarioCustomId);
                    etBelsarioCustomId.requestFocus();
                    preferenceEditor.putInt("SETTINGS_BELSARIO_ID", 203);
                }
            }
        });

        // Works like the override domain watcher. The first edit selects custom and applies the
        // partial text through the group listener, and later edits wait for onStop.
        etBelsarioCustomId.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                rbBelsarioIdCustom.setChecked(true);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // Closing through finish lets onStop save the fields and apply the staged picks.
        btOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.finish();
            }
        });

        // Adobe marketingCloudId
        if (Visitor.getMarketingCloudId() != null) {
            // Only a non-null id is shown. Otherwise the value view keeps the visibility given by
            // the layout. The id is fetched a second time to fill in the text.
            txvMarketingCloudIdValue.setVisibility(View.VISIBLE);
            txvMarketingCloudIdValue.setText(Visitor.getMarketingCloudId());
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    /**
     * Saves in a fixed order. Each text field is applied to its static setting when it is
     * non-empty, and for the domain and custom id only while their radio is checked. Each is then
     * stored even when empty. The single apply at the end writes these together with every pick
     * staged since the last stop.
     */
    @Override
    protected void onStop() {
        CaldeLinLogs.d(TAG, "ChoseEnvActivity onStop");
        if (etOverrideDomain.getText() != null) {
            String overrideDomain = etOverrideDomain.getText().toString();
            // Example: with QA checked and text left in the field, the text is saved, but the base
            // domain stays the QA one.
            if (!overrideDomain.isEmpty() && rbOverride.isChecked()) {
                EnvSettings.setBaseDomain(overrideDomain);
            }
            preferenceEditor.putString("SETTINGS_OVERRIDE_DOMAIN", overrideDomain);
        }
        if (etAdCampaignParam.getText() != null) {
            String adCampaignic = etAdCampaignParam.getText().toString();
            if (!adCampaignic.isEmpty()) {
                CommonUtils.setAdCampaignParam(adCampaignic);
            }
            // Stored even when empty, so clearing the field makes the next load show an empty
            // field instead of the CommonUtils value.
            preferenceEditor.putString("SETTINGS_AD_CAMPAIGN_PARAM", adCampaignic);
        }
        if (etCastNamespace.getText() != null) {
            String castNamespace = etCastNamespace.getText().toString();
            if (!castNamespace.isEmpty()) {
                CommonUtils.setCastNameSpace(castNamespace);
            }
            preferenceEditor.putString("SETTINGS_CAST_NAMESPACE", castNamespace);
        }
        if (etBelsarioCustomId.getText() != null) {
            String belsarioCustomId = etBelsarioCustomId.getText().toString();
            if (!belsarioCustomId.isEmpty() && rbBelsarioIdCustom.isChecked()) {
                EnvSettings.setBelsarioId(belsarioCustomId);
            }
            preferenceEditor.putString("SETTINGS_CUSTOM_BELSARIO_ID", belsarioCustomId);
        }
        // apply updates the in-memory preferences at once and writes to disk in the background. So
        // the next onCreate sees the new values without this stop having to wait.
        preferenceEditor.apply();
        super.onStop();
    }

    /**
     * Both callers here pass a toString result, so a null never arrives from this class. A null
     * would give an empty base domain.
     */
    private void setOverrideDomain(String overrideDomain) {
        if (overrideDomain != null) {
            EnvSettings.setBaseDomain(overrideDomain);
        } else {
            EnvSettings.setBaseDomain("");
        }
    }

    /**
     * A null id is turned into an empty Belsario id rather than left unchanged.
     */
    private void setBelsarioCustomId(String belsarioCustomId) {
        if (belsarioCustomId != null) {
            EnvSettings.setBelsarioId(belsarioCustomId);
        } else {
            EnvSettings.setBelsarioId("");
        }
    }
}
