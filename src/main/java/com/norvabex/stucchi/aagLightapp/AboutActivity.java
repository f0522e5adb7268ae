/*
 * Shows an about screen: onCreate sets the layout, keeps the screen on and calls initialize, which
 * binds the views before filling them. The text comes from a raw JSON resource holding an array of
 * objects. findAboutInfo parses each object with readAboutInfo and picks the one whose clientName
 * equals the brand constant. The version line comes from the installed package, not from the JSON.
 * Malformed JSON or no matching entry raises IOException, which ends in a toast with the text
 * views left unset.
 */
package com.norvabex.stucchi.aagLightapp;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.JsonReader;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.norvabex.stucchi.aaglight.R;
import com.norvabex.stucchi.homepage.activity.HomePageActivity;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

public class AboutActivity extends Activity {
	private ImageView logoView;
	private TextView descriptionView;
	private TextView nameView;
	private TextView versionView;
	private TextView webView;
	
	private final String brand = "Stucchi";

	/**
	 * Reads one JSON object at the reader's position and copies the keys clientName, description,
	 * name and web into a new AboutInfo; the reader must sit just before the object's opening
	 * brace.
	 */
	private AboutInfo readAboutInfo(JsonReader reader) throws IOException {
		String name = "";
		String description = "";
		String web = "";
		String version = "";
		String clientName = "";
		AboutInfo result = new AboutInfo(this);

		reader.beginObject();

		PackageManager manager = getPackageManager();
		PackageInfo info;
		try {
			info = manager.getPackageInfo(this.getPackageName(), 0);

			while (reader.hasNext()) {
				name = reader.nextName();

				if (name.equals("clientName")) {
					clientName = reader.nextString();
					result.setClientName(clientName);
				} else if (name.equals("description")) {
					description = reader.nextString();
					result.setDescription(description);
				} else if (name.equals("name")) {
					// The local name first held the key and is reused here for the string value.
					name = reader.nextString();
					result.setName(name);
				} else if (name.equals("version")) {
					// The JSON value is consumed to keep the reader aligned but then ignored; the
					// shown text is built from the package versionName.
					reader.nextString();
					version = "Version: " + info.versionName;
					result.setVersion(version);
				} else if (name.equals("web")) {
					web = reader.nextString();
					result.setWeb(web);
				}
			}
		} catch (PackageManager.NameNotFoundException e) {

		}

		reader.endObject();

		return result;
	}

	/**
	 * Parses the whole raw resource into a list before matching. When several entries share the
	 * clientName, the loop keeps going, so the last one wins. No match throws IOException.
	 */
	private AboutInfo findAboutInfo(String clientName) throws IOException {
		List<AboutInfo> aboutInfoList = new ArrayList<AboutInfo>();
		AboutInfo brandAboutInfo = null;

		InputStream ins = getResources().openRawResource(R.raw.about_content);
		JsonReader reader = new JsonReader(new InputStreamReader(ins, "UTF-8"));

		reader.beginArray();
		while (reader.hasNext()) {
			AboutInfo tempAboutInfo = readAboutInfo(reader);
			aboutInfoList.add(tempAboutInfo);
		}
		reader.endArray();

		reader.close();

		for (AboutInfo anAboutInfoList : aboutInfoList) {
			if (anAboutInfoList.getClientName().equals(clientName)) {
				brandAboutInfo = anAboutInfoList;
			}
		}

		if (brandAboutInfo == null)
			throw new IOException();

		return brandAboutInfo;
	}

	/**
	 * Order matters: bindViews sets the fields that setupLogo and loadAboutText use, and
	 * applyFonts runs last over the whole content root.
	 */
	private void initialize() {
		setupNavigation();
		bindViews();
		setupLogo();
		loadAboutText();
		applyFonts();
	}

	private void setupNavigation() {
		LayoutUtils.setupActionBar(this, HomePageActivity.appContext);
	}

	private void bindViews() {
		logoView = (ImageView) this
				.findViewById(R.id.light_control_activity_about_logo);
		descriptionView = (TextView) this
				.findViewById(R.id.light_control_activity_about_description);
		nameView = (TextView) this
				.findViewById(R.id.light_control_activity_about_name);
		versionView = (TextView) this
				.findViewById(R.id.light_control_activity_about_version);
		webView = (TextView) this
				.findViewById(R.id.light_control_activity_about_web);

		descriptionView.setTextSize(18f);
		nameView.setTextSize(22f);
		versionView.setTextSize(18f);
		webView.setTextSize(18f);
	}

	private void setupLogo() {
		LayoutUtils.setImageResourceScaled(logoView, R.drawable.about_icon_logo,
				0.45, LayoutUtils.getScreenWidth(this),
				R.drawable.icon_launcher);
	}

	private void loadAboutText() {
		try {
			AboutInfo aboutInfo;

			aboutInfo = findAboutInfo(brand);
			descriptionView.setText(aboutInfo.getDescription());
			// The description text is loaded but the view is hidden; INVISIBLE keeps its space in
			// the layout, unlike GONE.
			descriptionView.setVisibility(View.INVISIBLE);
			nameView.setText(aboutInfo.getName());
			versionView.setText(aboutInfo.getVersion());
			webView.setText(aboutInfo.getWeb());

		} catch (IOException e) {
			Toast.makeText(this,
					getString(R.string.light_control_activity_about_error_parse_json),
					Toast.LENGTH_LONG).show();
		}
	}

	private void applyFonts() {
		ViewGroup root = (ViewGroup) findViewById(android.R.id.content);
		LayoutUtils.applyFont(this, root);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.light_control_activity_about);
		// FLAG_KEEP_SCREEN_ON keeps the display on only while this window is visible.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		initialize();
	}
}
