/*
 * Base for the app's screens. It makes sure the sick data is loaded before a subclass builds its
 * UI. It opens a popup menu from a toggle button or the hardware menu key, and it handles the
 * menu's click targets. It also sends feedback by SMTP mail, marks a sick as favorite and rewrites
 * data.xml, and shares a sick through an ACTION_SEND intent. onPostCreate wires up mMenuButton and
 * mMenu after the subclass has set its content view, and dismissMenu keeps the two in step.
 */
package com.caltefen;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.admogo.AdMogoManager;
import com.util.MailSenderInfo;
import com.util.SMTPClient;
import com.util.Sick;
import com.util.SicksSingleton;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public abstract class BaseActivity extends Activity  {
	
	/**
	 * Ids for showDialog and onCreateDialog, each one more than the last so they stay distinct.
	 */
	private static final int DIALOG_FEEDBACK = 0;
	private static final int DIALOG_FEEDBACK_SUBMITTED = DIALOG_FEEDBACK + 1;
	private static final int DIALOG_NO_NETWORK = DIALOG_FEEDBACK_SUBMITTED + 1;
	/**
	 * Host and port can be overridden through system properties; otherwise these defaults apply.
	 */
	private static final String smtpServerHost = System.getProperty("smtp.host", "smtp.163.com");
	private static final String smtpHostPort = System.getProperty("smtp.port", "25");
	private static final String userMail = "feedback.sender@mail.example";
	private static final String passWord = "YOUR_SMTP_PASSWORD";
	private static final String sendTo = "feedback.inbox@mail.example";
	private ToggleButton mMenuButton;
	private PopupWindow mMenu;
	
	/**
	 * Builds an authenticated message from the fixed sender to the fixed inbox and returns
	 * SMTPClient's success flag. It blocks on the network, which is why the feedback dialog calls
	 * it from a background thread.
	 */
	public static boolean sendMail(String subject, String content,
			String attachPath) {
		MailSenderInfo mailInfo = new MailSenderInfo();
		mailInfo.setMailServerHost(smtpServerHost);
		mailInfo.setMailServerPort(smtpHostPort);
		mailInfo.setValidate(true);
		mailInfo.setUserName(userMail);
		mailInfo.setPassword(passWord);
		mailInfo.setFromAddress(userMail);
		mailInfo.setToAddress(sendTo);
		mailInfo.setSubject(subject);
		mailInfo.setContent(content);
		SMTPClient smtpClient = new SMTPClient();
		return smtpClient.sendTextMail(mailInfo, attachPath);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// A subclass that calls super.onCreate first finds the data loaded before it reads
		// SicksSingleton, but on first launch this blocks for at least the splash time.
		if (SicksSingleton.getSicksObj().getAllSicks() == null) {
			AnmoApp.getApp().initialize();
		}

	}

	@Override
	protected Dialog onCreateDialog(int id) {
		// An unknown id matches no case and returns null.
		Dialog dialog = null;
		switch (id) {
		case DIALOG_FEEDBACK: {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			final View layout = inflater.inflate(R.layout.feedback_dialog, null);

			builder.setTitle(R.string.feedbacktitle);
			builder.setView(layout);
			builder.setPositiveButton(android.R.string.ok,
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int item) {
							String emailBody = ((TextView) layout.findViewById(R.id.EditTextFeedbackBody)).getText().toString();
							// The contact address is appended straight after the body with no
							// separator, so the mail goes out if either field is non-empty.
							emailBody += ((TextView) layout.findViewById(R.id.EditTextEmail)).getText().toString();
							if (emailBody.length() > 0) {
								final String body = emailBody;
								// SMTP can take long, so the mail goes out on its own thread and
								// the result comes back to the UI thread.
								new Thread() {
									public void run() {
										boolean result = BaseActivity.sendMail("反馈",
												body, null);
										// If the send fails, no message is shown; the dialog has
										// already closed.
										if (result) {
											runOnUiThread(new Runnable() {
												public void run() {
													BaseActivity.this
															.showDialog(DIALOG_FEEDBACK_SUBMITTED);
												}
											});
										}
									}
								}.start();
							}
						}
					});
			builder.setNegativeButton(android.R.string.cancel, null);
			dialog = builder.create();
			break;
		}
		case DIALOG_FEEDBACK_SUBMITTED: {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setMessage(getResources().getString(
					R.string.feedback_submitted));
			builder.setPositiveButton("OK", null);
			dialog = builder.create();
			break;
		}
		case DIALOG_NO_NETWORK: {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setMessage(getResources().getString(
					R.string.errors_no_network));
			builder.setPositiveButton("OK", null);
			dialog = builder.create();
			break;
		}
		}
		return dialog;
	}

	public boolean onPrepareOptionsMenu(Menu menu) {
		// the hardware menu key toggles the custom popup menu instead
		if (hasMenu() && mMenuButton != null) {
			mMenuButton.performClick();
		}
		// Returning false keeps the system options menu from appearing.
		return false;
	}
	
	/**
	 * A subclass can override this to return false, and the menu key then leaves the popup alone.
	 */
	protected boolean hasMenu() {
		return true;
	}
	
	/**
	 * Does nothing on a layout without an R.id.title image.
	 */
	protected void setTitleText(int resource) {
		ImageView titleImage = (ImageView) findViewById(R.id.title);
		if (titleImage != null) {
			titleImage.setImageResource(resource);
		}
	}
	
	@Override
	public void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		// Looked up here rather than in onCreate, because subclasses set their content view in
		// their own onCreate after super.onCreate returns.
		mMenuButton = (ToggleButton) findViewById(R.id.menu);
		if (mMenuButton != null) {
			mMenuButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					if (isChecked) {
						LayoutInflater inflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
					    View layout = inflater.inflate(R.layout.popup_menu,
					                                   null);
					    // Each check builds a new PopupWindow and replaces the reference kept in
					    // mMenu, which the unchecked branch and dismissMenu later close.
					    mMenu = new PopupWindow(layout, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);					    
					    mMenu.showAtLocation(buttonView.getRootView(), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
					} else {
						if (mMenu != null) {
							mMenu.dismiss();
						}
					}
				}
			});
		}
	}
	
	@Override
	protected void onStop() {
		// Closing the popup and unchecking its button here means a screen the user comes back to
		// does not still show an open menu.
		dismissMenu();
		super.onStop();
	}
    @Override
    protected void onDestroy() {
   	 AdMogoManager.clear();
   	 super.onDestroy();
    }

	/**
	 * Requires R.id.share and R.id.collect in the current layout.
	 */
	protected void setupSick(final Sick sick) {
		setTitleText(AnmoApp.getApp().getResourceDrawable(sick.getTitle()));
		View share = findViewById(R.id.share);
		share.setVisibility(View.VISIBLE);
		ToggleButton collect = (ToggleButton) findViewById(R.id.collect);
		collect.setVisibility(View.VISIBLE);
		// Only the exact string "true" counts as favorite; any other value, null included, leaves
		// the toggle unchecked.
		if (AnmoApp.TRUE.equals(sick.getIsFavorite())) {
			collect.setChecked(true);
		} else {
			collect.setChecked(false);
		}
		// Set after setChecked, so restoring the saved state does not fire the listener, which
		// would show a toast and rewrite the file.
		collect.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (isChecked) {
					sick.setIsFavorite(AnmoApp.TRUE);
					Toast.makeText(getApplicationContext(), getString(R.string.favorsetok), Toast.LENGTH_LONG).show();
				} else {
					sick.setIsFavorite(AnmoApp.FALSE);
					Toast.makeText(getApplicationContext(), getString(R.string.favorsetoff), Toast.LENGTH_LONG).show();
				}
				// Every toggle rewrites the whole data.xml from the in-memory state through
				// WriteAllSicksToXML.
				FileOutputStream fos;
				try {
					// Opening the stream truncates data.xml before WriteAllSicksToXML writes it
					// again.
					fos = new FileOutputStream(AnmoApp.dataDir+"data.xml");
					SicksSingleton.getSicksObj().WriteAllSicksToXML(fos);
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
	    });
	}
	
	/**
	 * Shares only the sick's name, with no picture.
	 */
	protected void shareSick(Sick sick) {
		shareSick(sick, -1, null);
	}
	
	/**
	 * With index -1 or null text, only the name is shared as text. Otherwise index must be a valid
	 * position in the step list, and that step's picture is attached when it could be copied.
	 */
	protected void shareSick(Sick sick, int index, String text) {
	    Intent it = new Intent(Intent.ACTION_SEND) ;
	    it.setType("image/*");
	    if (index != -1 && text != null) {
			it.putExtra(Intent.EXTRA_TEXT, sick.getName() + " 推拿法：" + text + " @示例账号");
			InputStream is = getResources().openRawResource(AnmoApp.getApp().getResourceDrawable(sick.getSteps().getStep().get(index).getPic()));
			FileOutputStream fos = null;
			// mkdirs changes nothing when the folder already exists, and the copy overwrites an
			// earlier file with the same name.
			File tmp = new File(Environment.getExternalStorageDirectory(), "tmp");
			tmp.mkdirs();
			try {
				// copy the step picture to external storage so it can be attached
				fos = new FileOutputStream(tmp + "/" + sick.getSteps().getStep().get(index).getPic() + ".gif");
				byte[] buff = new byte[1024];
				int count;
				while ((count = is.read(buff)) > 0) {
					fos.write(buff, 0, count);
				}
				fos.close();
				// attached only once the copy is written
			    it.putExtra(Intent.EXTRA_STREAM, Uri.parse("file://" + tmp + "/" + sick.getSteps().getStep().get(index).getPic() + ".gif"));
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (is != null) {
					try {
						is.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				if (fos != null) {
					try {
						fos.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
	    } else {
			it.putExtra(Intent.EXTRA_TEXT, sick.getName() + "@示例账号");
	    }
	    startActivity(it);
	}
	
	/**
	 * Each field is checked separately because either may be null: the button on a layout without
	 * R.id.menu, the popup before it is first opened.
	 */
	private void dismissMenu() {
		if (mMenu != null) {
			mMenu.dismiss();
		}
		if (mMenuButton != null) {
			mMenuButton.setChecked(false);
		}
	}
	
	/**
	 * Public, with a single View parameter, so layouts can bind these handlers through
	 * android:onClick.
	 */
	public void onDismissClick(View v) {
		dismissMenu();
	}
	
	public void onFavoriteClick(View v) {
		dismissMenu();
		Intent i = new Intent(this, FavoritesActivity.class);
		startActivity(i);
	}
	
	public void onFeedbackClick(View v) {
		dismissMenu();
		// Without a network an error dialog appears instead of the form; a connection still being
		// set up counts as online.
		if (!isOnline(this)) {
			showDialog(DIALOG_NO_NETWORK);
		} else {
			showDialog(DIALOG_FEEDBACK);
		}
	}
	
	public void onInfoClick(View v) {
		dismissMenu();
		Intent i = new Intent(this, InfoActivity.class);
		startActivity(i);
	}

	public void onTermsClick(View v) {
		dismissMenu();
		Intent i = new Intent(this, TermsActivity.class);
		startActivity(i);
	}
	
	/**
	 * Brings the home screen to the front first, then ends the whole process with System.exit.
	 */
	public void onExitClick(View v) {
		dismissMenu();
		Intent startMain = new Intent(Intent.ACTION_MAIN);
        startMain.addCategory(Intent.CATEGORY_HOME);//添加一个分类,这里为返回主界面
        startMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);//将其设置重加任务中  
        startActivity(startMain);//开启这个Intent  
        System.exit(0);
	}
	
	public void onSearchSickClick(View v) {
		dismissMenu();
		Intent i = new Intent(this, SicksActivity.class);
		startActivity(i);
	}
	
	/**
	 * Returns false when there is no active network, or when it is neither connected nor
	 * connecting.
	 */
	private static boolean isOnline(Context c) {
		ConnectivityManager cm = (ConnectivityManager) c
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo netInfo = cm.getActiveNetworkInfo();
		if (netInfo != null && netInfo.isConnectedOrConnecting()) {
			return true;
		}
		return false;
	}
}
