/*
 * Edits the two integer settings and the switch passed in by the caller and returns them as the
 * result when the user presses back. Values come from the launch intent, and saved state replaces
 * them after recreation. readSetting turns each field into an int, falling back to the passed-in
 * value, so both the saved state and the result always carry numbers.
 */
package com.cyrovan.monahan.monometer;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.Switch;

import com.cyrovan.monahan.monometer.fragments.BaseFragment;

public class SettingsActivity extends Activity {

	private EditText exampleEditText1;
	private EditText exampleEditText2;
	private Switch exampleSwitch;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.settings_layout);

		exampleEditText1 = findViewById(R.id.txt_example_setting_1);
		// Select-all on focus lets typing replace the old number instead of appending to it.
		exampleEditText1.setSelectAllOnFocus(true);

		exampleEditText2 = findViewById(R.id.txt_example_setting_2);
		exampleEditText2.setSelectAllOnFocus(true);

		exampleSwitch = findViewById(R.id.switch_example_setting);

		Intent intent = getIntent();
		if (intent != null) {
			exampleEditText1.setText(String.valueOf(intent.getIntExtra(BaseFragment.EXAMPLE_SETTING_STRING_1, 0)));
			exampleEditText2.setText(String.valueOf(intent.getIntExtra(BaseFragment.EXAMPLE_SETTING_STRING_2, 0)));
			exampleSwitch.setChecked(intent.getBooleanExtra(BaseFragment.EXAMPLE_SETTING_SWITCH, false));
		}
		// Applied after the intent values, so edits kept across recreation win over the original
		// extras.
		if (savedInstanceState != null) {
			exampleEditText1.setText(String.valueOf(savedInstanceState.getInt(BaseFragment.EXAMPLE_SETTING_STRING_1)));
			exampleEditText2.setText(String.valueOf(savedInstanceState.getInt(BaseFragment.EXAMPLE_SETTING_STRING_2)));
			exampleSwitch.setChecked(savedInstanceState.getBoolean(BaseFragment.EXAMPLE_SETTING_SWITCH, false));
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		outState.putInt(BaseFragment.EXAMPLE_SETTING_STRING_1, readSetting(exampleEditText1, BaseFragment.EXAMPLE_SETTING_STRING_1));
		outState.putInt(BaseFragment.EXAMPLE_SETTING_STRING_2, readSetting(exampleEditText2, BaseFragment.EXAMPLE_SETTING_STRING_2));
		outState.putBoolean(BaseFragment.EXAMPLE_SETTING_SWITCH, exampleSwitch.isChecked());
		super.onSaveInstanceState(outState);
	}

	@Override
	public void onBackPressed() {
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		// The same key names are used on both sides, so MainActivity can read each value straight
		// back.
		bundle.putInt(BaseFragment.EXAMPLE_SETTING_STRING_1, readSetting(exampleEditText1, BaseFragment.EXAMPLE_SETTING_STRING_1));
		bundle.putInt(BaseFragment.EXAMPLE_SETTING_STRING_2, readSetting(exampleEditText2, BaseFragment.EXAMPLE_SETTING_STRING_2));
		bundle.putBoolean(BaseFragment.EXAMPLE_SETTING_SWITCH, exampleSwitch.isChecked());
		intent.putExtras(bundle);
		// MainActivity reads the extras without checking the result code.
		setResult(RESULT_OK, intent);
		super.onBackPressed();
	}

	/**
	 * An empty or non-numeric field keeps the value that was passed in.
	 */
	private int readSetting(EditText editText, String key) {
		try {
			// A number outside int range, such as 99999999999, also throws NumberFormatException
			// and falls back the same way.
			return Integer.valueOf(editText.getText().toString());
		} catch (NumberFormatException e) {
			return getIntent().getIntExtra(key, 0);
		}
	}
}
