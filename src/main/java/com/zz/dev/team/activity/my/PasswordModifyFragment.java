/*
 * Lets the user change their password through three fields (current, new and confirm), checks them
 * locally, then posts them to the server; a "Y" reply shows an alert whose confirm button ends the
 * host activity with RESULT_OK. Checks run in two places: checkFocusPassword when the current or
 * new field loses focus, and checkPassword for all three fields when the modify button is tapped.
 * One shared TextWatcher caps every field at MAX_LIMIT bytes in KSC5601 encoding. The
 * isFocusEventPass flag is set by visibility changes, by focus gain and by showAlert, and it
 * decides whether a focus loss triggers a check.
 */
package com.zz.dev.team.activity.my;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.Selection;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.exercise.trainer15.App;
import com.exercise.trainer15.BuildConfig;
import com.exercise.trainer15.R;
import com.google.gson.Gson;
import com.zz.dev.team.dialog.DefaultAlertDialog;
import com.zz.dev.team.dialog.LoadingDialog;
import com.zz.dev.team.network.APIInterface;
import com.zz.dev.team.network.RetrofitCreator;
import com.zz.dev.team.util.LogUtil;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PasswordModifyFragment extends Fragment implements View.OnClickListener {

	public static final String TAG = "PasswordModifyFragment";

	/**
	 * Byte cap applied while typing; the checks themselves use the literal range 6 to 15 bytes.
	 */
	private static final int MAX_LIMIT = 15;

	/**
	 * While true, the focus listener skips the check on focus loss; any field gaining focus sets
	 * it back to false.
	 */
	private boolean isFocusEventPass = false;

    /**
     * Last field to gain focus, as recorded by the focus listener.
     */
    private EditText editView;
    private EditText editNowPassword, editNewPassword, editOkPassword;

    /**
     * Taken from the "position" argument, or 0 when there are no arguments.
     */
    private int mPosition;

    /**
     * The position goes into the arguments bundle so the value is still there when the framework
     * re-creates the fragment.
     */
    public static PasswordModifyFragment newInstance(int position) {
        PasswordModifyFragment fragment = new PasswordModifyFragment();
        Bundle args = new Bundle();
        args.putInt("position", position);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mPosition = getArguments() != null ? getArguments().getInt("position") : 0;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_password_modify, container, false);

        editNowPassword = view.findViewById(R.id.edit_now_password);
        // All three fields share one watcher and one focus listener instance, so their state is
        // shared across the fields.
        editNowPassword.addTextChangedListener(textWatcher);
        editNowPassword.setOnFocusChangeListener(onFocusChangeListener);

        editNewPassword = view.findViewById(R.id.edit_new_password);
        editNewPassword.addTextChangedListener(textWatcher);
        editNewPassword.setOnFocusChangeListener(onFocusChangeListener);

        editOkPassword = view.findViewById(R.id.edit_ok_password);
        editOkPassword.addTextChangedListener(textWatcher);
        editOkPassword.setOnFocusChangeListener(onFocusChangeListener);

        view.findViewById(R.id.btn_modify).setOnClickListener(this);
        return view;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

		// While the fragment is not visible to the user, focus losses do not raise check alerts.
		if (!isVisibleToUser) {
            // 포커스 처리가 된 이벤트 무시

            isFocusEventPass = true;
        } else {
            // 포커스 처리가 된 이벤트 처리

            isFocusEventPass = false;
        }
    }
    
	@Override
	public void onClick(View v) {
		 // Any exception from the request path is logged and not rethrown.
		 try {
			 if (v.getId() == R.id.btn_modify) {
				 netReqPasswordModify();
			 }
		 } catch (Exception e) {
			 LogUtil.e(e);
		 }
	}


	/**
	 * Network request password modify
	 */
	private void netReqPasswordModify() {
		try {
			// Checks run in order (current, new, confirm), and the first failure stops here, so at
			// most one alert appears per tap. The confirm field is never length-checked itself; it
			// only has to equal the new password.
			if (checkPassword(editNowPassword) == false)    return;
			if (checkPassword(editNewPassword) == false)    return;
			if (checkPassword(editOkPassword) == false) return;

			String apiUrl = getString(R.string.api_password_modify);
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("dt_nick_idx", App.getUserNickIdx());
			params.put("nowpwd", editNowPassword.getText().toString().trim() );
			params.put("newpwd1", editNewPassword.getText().toString().trim());
			params.put("newpwd2", editOkPassword.getText().toString().trim());
			params.put("adid", App.getAdvertisingID());

			if (BuildConfig.LOGING == true) {
				// only the keys are logged, the values hold passwords
				LogUtil.d(TAG, "params:: - " + params.keySet().toString());
			}

			final APIInterface apiService = RetrofitCreator.createRetrofit().create(APIInterface.class);

			// The String map is copied into an Object-valued map to fit requestFieldMap; enqueue
			// sends the request asynchronously and the callback runs later.
			Call<Object> call = apiService.requestFieldMap(apiUrl, new HashMap<String, Object>(params));
			call.enqueue(new Callback<Object>() {
				@Override
				public void onResponse(Call<Object> call, Response<Object> response) {
					if (BuildConfig.LOGING) {
						LogUtil.d(TAG, "requestXXXX::onResponse::url = " + response.raw().request().url());
					}
					if (BuildConfig.LOGING) {
						LogUtil.d(TAG, "requestXXXX::onResponse::code = " + response.code());
					}

					try {
						// The reply can arrive after the user has left the screen.
						if (getActivity() == null) return;
						// The body is written back to JSON text with Gson and parsed again so its
						// fields can be read by key; getString throws JSONException when RESULT or
						// MSG is missing, and the catch below handles it.
						JSONObject userData = new JSONObject(new Gson().toJson(response.body()));

						String result = userData.getString("RESULT");
						String err_msg = userData.getString("MSG");

						// Success is "Y" in any letter case; any other result shows the server's
						// MSG as a toast.
						if (result.equalsIgnoreCase("Y")) {
							DefaultAlertDialog.show(getActivity(),
									getString(R.string.comm_alert_title),
									getString(R.string.alert_msg_19), getString(R.string.comm_confirm), new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialog, int which) {

											// The result is set before finish so the calling
											// activity receives RESULT_OK.
											getActivity().setResult(Activity.RESULT_OK);
											getActivity().finish();
										}
									});
						} else {
							Toast.makeText(getActivity(), err_msg, Toast.LENGTH_SHORT).show();
						}

					} catch (JSONException e) {
						if (BuildConfig.LOGING == true) {
							LogUtil.e(e);
						}
					}
					finally {
						// Runs on every exit from the try, including the early return when the
						// activity is gone.
						LoadingDialog.hide();
					}
				}

				@Override
				public void onFailure(Call<Object> call, Throwable t) {
					// A failed request is only logged; the user sees no message.
					call.cancel();
					if (BuildConfig.LOGING) {
						LogUtil.d(TAG, "requestXXXX::onFailure::" + call.toString());
					}
				}
			});
		}
		catch (Exception e) {
			LogUtil.e(e);
		}
	}


	/**
	 * Check password
	 * @param editText editText
	 * @return true, false
	 */
    private boolean checkPassword(EditText editText) {
    	// For the confirm field it checks, in turn: confirm empty (msg 16), new empty (msg 15,
    	// with focus moved to the new field), confirm differing from new (msg 17). For the other
    	// fields, empty text gives a field-specific alert; otherwise the KSC5601 byte length must
    	// lie in 6 to 15. Example: "abc" is 3 bytes and fails, while three Hangul syllables take 2
    	// bytes each (6 bytes) and pass.
    	boolean value = true;

        String password = editText.getText().toString().trim();
		if (editText.equals(editOkPassword) == true) {
			if (TextUtils.isEmpty(editOkPassword.getText().toString().trim()) == true) {
				//alert_msg_16
				showAlert(getString(R.string.alert_msg_16), editOkPassword, false);
				return false;
			} else {
				if (TextUtils.isEmpty(editNewPassword.getText().toString().trim()) == true) {
					//alert_msg_15
					showAlert(getString(R.string.alert_msg_15), editNewPassword, false);
					return false;
				} else {
					if (editNewPassword.getText().toString().trim().equals(password) == false) {
						//alert_msg_17
						showAlert(getString(R.string.alert_msg_17), editOkPassword, false);
						return false;
					}
				}
			}
		} else {
			if (TextUtils.isEmpty(password) == true) {
				if (editText.equals(editNowPassword) == true) {
					showAlert(getString(R.string.alert_msg_03), editText, true);
				} else if (editText.equals(editNewPassword) == true) {
					showAlert(getString(R.string.alert_msg_15), editText, true);
				} else {
					//alert_msg_16
					showAlert(getString(R.string.alert_msg_16), editText, true);
				}
				return false;
			} else {
				try {
					// If encoding throws, the exception is logged, the length check is skipped and
					// the field counts as valid.
					byte[] tmp = password.getBytes("KSC5601");
					if (tmp.length < 6 || tmp.length > 15) {
						//alert_msg_14
						showAlert(getString(R.string.alert_msg_14), editText, false);
						return false;
					}
				} catch (Exception e) {
					LogUtil.e(e);
				}
			}

		}

        return value;
	}

	
    /**
     * Applies the same empty and length rules as checkPassword to one field but returns nothing.
     * Every alert here passes true, so the focus shift that alert causes does not trigger another
     * check.
     */
    private void checkFocusPassword(EditText editText) {
        String password = editText.getText().toString().trim();
        if (TextUtils.isEmpty(password) == true) {
        	if (editText.equals(editNowPassword) == true) {
    			showAlert(getString(R.string.alert_msg_03), editText, true);
    		}
    		else if (editText.equals(editNewPassword) == true) {
    			showAlert(getString(R.string.alert_msg_15), editText, true);
    		}
    		else {
    			//alert_msg_16
    			showAlert(getString(R.string.alert_msg_16), editText, true);
    		}
    		return;
        }
        else {
            try {
				byte[] tmp = password.getBytes("KSC5601");
				if (tmp.length < 6 || tmp.length > 15) {
					//alert_msg_14
					showAlert(getString(R.string.alert_msg_14), editText, true);
					return;
				}
            }
			catch (Exception e) {
				LogUtil.e(e);
            }
        }
        
        return;
    }

    
    /**
     * On confirm, a non-null view sets isFocusEventPass to value and then takes focus. When value
     * is true, the field that loses focus to it skips its check, and the view gaining focus then
     * resets the flag. A null view instead clears all three fields and focuses the
     * current-password field.
     */
    private void showAlert(String msg, final View view, final boolean value) {
		DefaultAlertDialog.show(getActivity(),
				getString(R.string.comm_alert_title),
				msg, getString(R.string.comm_confirm), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
							if (view != null) {
								isFocusEventPass = value;
								view.requestFocus();
							} else {
								editNowPassword.setText("");
								editNowPassword.requestFocus();
								editNewPassword.setText("");
								editOkPassword.setText("");
							}

					}
				});
    }

    
    private View.OnFocusChangeListener onFocusChangeListener = new View.OnFocusChangeListener() {
		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			if (hasFocus == true) {
				// Gaining focus re-arms validation and records the field in editView.
				isFocusEventPass = false;

				if (v.getId() == R.id.edit_now_password) {
					editView = editNowPassword;
				}
				else if (v.getId() == R.id.edit_new_password) {
					editView = editNewPassword;
				}
				else if (v.getId() == R.id.edit_ok_password) {
					editView = editOkPassword;
				}
			}
			else {
				// Only the current and new fields are checked on focus loss; the confirm field is
				// checked only when the button is tapped.
				if (v.getId() == R.id.edit_now_password || v.getId() == R.id.edit_new_password) {
					if (isFocusEventPass == false) {
						checkFocusPassword((EditText)v);
					}
				}
			}
		}
	};

	
    /**
     * One watcher serves all three fields. It writes back into the text of the field that
     * changed, whether or not it has focus.
     */
    private TextWatcher textWatcher = new TextWatcher () {
		// Text of the field as it was just before the latest edit; beforeTextChanged for an edit
		// always runs before its afterTextChanged, so the snapshot belongs to the field being
		// edited.
		String previousString = "";
		
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {

		}
		
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			previousString = s.toString();
		}
		
		@Override
		public void afterTextChanged(Editable s) {
			String str = s.toString();
			try {
				byte strByte[] = str.getBytes("KSC5601");
				// Example: 16 ASCII characters are 16 bytes, so the edit is undone; 8 Hangul
				// syllables are 16 bytes and are also undone, while 7 syllables (14 bytes) are
				// kept.
				if (strByte.length > MAX_LIMIT) {
					// replace re-enters this watcher with the earlier text. The cursor is then
					// moved to the end.
					s.replace(0, s.length(), previousString);
					Selection.setSelection(s, s.length());
				}
			}
			catch (Exception e) {
				if (BuildConfig.LOGING == true) {
					LogUtil.e(e);
				}
			}
		}
	};

}
