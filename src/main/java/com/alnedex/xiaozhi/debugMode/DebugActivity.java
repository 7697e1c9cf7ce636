/*
 * Debug settings screen: it loads the application's debug flags into switches, and a change on any
 * switch other than the master one flips the matching flag on the shared application object.
 * Buttons open a subject page, open a news or video detail from an id typed into a dialog, copy
 * the user id to the clipboard, clear the search history and channel cache files before ending the
 * process, and install the crash handler. Cache clearing runs through a background task, which
 * posts its toast and a delayed exit back through the activity's handler; onDestroy empties that
 * handler.
 */
package com.alnedex.xiaozhi.debugMode;

import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.SwitchCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import com.alnedex.core.utils.ObjectSaveUtils;
import com.alnedex.core.utils.SPUtils;
import com.alnedex.core.utils.StringUtils;
import com.alnedex.hotoday.R;
import com.alnedex.se.config.MustParam;
import com.alnedex.se.model.flownew.FlowNewsinfo;
import com.alnedex.xiaozhi.application.BaseTitleActivity;
import com.alnedex.xiaozhi.application.CrashHandler;
import com.alnedex.xiaozhi.application.XZAplication;
import com.alnedex.xiaozhi.common.NewsNavigator;
import com.alnedex.xiaozhi.detail.subject.SubjectActivity;
import com.thirdparty.sdk.config.SdkConfig;

import java.io.File;

public class DebugActivity extends BaseTitleActivity {

	SwitchCompat debugSwitch = null;
	SwitchCompat newIdSwitch = null;
	SwitchCompat cpackSwitch = null;
	SwitchCompat detailIdSwitch = null;
	SwitchCompat detailCpackSwitch = null;
	SwitchCompat detailFeedbackSwitch = null;
	SwitchCompat translatorSwitch = null;
	private SwitchCompat nlpSwitch;
	Button detailButton = null;
	Button videoButton = null;
	Button h5Button = null;
	Button uidButton = null;
	Button cacheButton = null;
	/**
	 * Mirrors the master switch so DebugSwitchListener knows which way to push the child switches,
	 * since it does not read isChecked for that switch.
	 */
	Boolean debugEnabled = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.debug_setting);
		initHeader();

		// 配置SDK的appKey与密钥
		SdkConfig.setAppKey("YOUR_APP_KEY");
		SdkConfig.setAppSecret("YOUR_APP_SECRET");

		// A single listener serves all eight switches and dispatches on the view id.
		DebugSwitchListener listener = new DebugSwitchListener();
		debugSwitch = (SwitchCompat)findViewById(R.id.debugSwitch);
		newIdSwitch = (SwitchCompat)findViewById(R.id.newIdSwitch);
		detailIdSwitch = (SwitchCompat)findViewById(R.id.detailIdSwitch);
		cpackSwitch = (SwitchCompat)findViewById(R.id.cpackSwitch);
		detailCpackSwitch = (SwitchCompat)findViewById(R.id.detailCpackSwitch);
		detailFeedbackSwitch = (SwitchCompat)findViewById(R.id.detailFeedbackSwitch);
		nlpSwitch = (SwitchCompat)findViewById(R.id.nlpSwitch);
		translatorSwitch = (SwitchCompat) findViewById(R.id.translatorSwitch);
		XZAplication app = (XZAplication)getApplicationContext();
		// The master switch starts on only when all five news and detail flags are on; the
		// translator and nlp flags are not part of this check.
		debugEnabled = (app.debugNewsId && app.debugCpack && app.debugDetailId && app.debugDetailCpack && app.debugDetailFeedback);
		// Checked states are restored before any listener is attached, so these calls do not reach
		// DebugSwitchListener and do not toggle the application flags.
		debugSwitch.setChecked(debugEnabled);
		newIdSwitch.setChecked(app.debugNewsId);
		detailIdSwitch.setChecked(app.debugDetailId);
		cpackSwitch.setChecked(app.debugCpack);
		detailCpackSwitch.setChecked(app.debugDetailCpack);
		detailFeedbackSwitch.setChecked(app.debugDetailFeedback);
		translatorSwitch.setChecked(app.debugTranslator);
		nlpSwitch.setChecked(app.debugNlp);
		debugSwitch.setOnCheckedChangeListener(listener);
		newIdSwitch.setOnCheckedChangeListener(listener);
		cpackSwitch.setOnCheckedChangeListener(listener);
		detailIdSwitch.setOnCheckedChangeListener(listener);
		detailCpackSwitch.setOnCheckedChangeListener(listener);
		detailFeedbackSwitch.setOnCheckedChangeListener(listener);
		translatorSwitch.setOnCheckedChangeListener(listener);
		nlpSwitch.setOnCheckedChangeListener(listener);

		detailButton = (Button)findViewById(R.id.detailButton);
		videoButton = (Button)findViewById(R.id.videoButton);
		h5Button = (Button) findViewById(R.id.h5_button);

		h5Button.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(DebugActivity.this, SubjectActivity.class);
				startActivity(intent);
			}
		});

		detailButton.setOnClickListener(detailListener);
		videoButton.setOnClickListener(videoListener);

		// The uid is read once and captured by the click handler, so the copied value is the same
		// one shown on the button.
		final String uid = MustParam.getInstance(this).getUid();
		uidButton = (Button)findViewById(R.id.uidButton);
		uidButton.setText("UID:" + uid + "\n(点击拷贝)");
		uidButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				ClipboardManager cmb = (ClipboardManager)getSystemService(Context.CLIPBOARD_SERVICE);
				cmb.setPrimaryClip( ClipData.newPlainText("label",uid));
				Toast.makeText(getApplication(), "已经复制", Toast.LENGTH_SHORT).show();
			}
		});

		cacheButton = (Button)findViewById(R.id.cacheButton);
		cacheButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Toast.makeText(DebugActivity.this,"开始清理",Toast.LENGTH_SHORT).show();
				//清除历史搜索记录
				SPUtils.remove(DebugActivity.this,"SP_SEARCH_HISTORY_KEY");
				// File deletion runs through ObjectSaveUtils.asyncTask, and the toast and exit
				// that follow are posted to handler, which was created with the activity.
				ObjectSaveUtils.asyncTask(new Runnable() {
					@Override
					public void run() {
						//清除files目录下的频道信息文件
						File cache_file = XZAplication.getInstance().getFilesDir();
						if (cache_file != null) {
							for (File f : cache_file.listFiles()) {
								// Only files whose names contain the substring channel are
								// deleted; other files in the directory are kept.
								if (f.getName().contains("channel")) {
									ObjectSaveUtils.deleteFileCache(XZAplication.getInstance(), f.getName());
								}
							}
						}
						handler.post(new Runnable() {
							@Override
							public void run() {
								Toast.makeText(DebugActivity.this,"清理完毕，请勿操作，稍后重启",Toast.LENGTH_SHORT).show();
								log.i( "测试同学请注意,这不是崩溃!清理完表数据后。主动杀掉了app进程,app重启。我知道这个现象很像崩溃,但确实不是。");
							}
						});
						// The process ends three seconds after the cache task posts its work; if
						// the activity is destroyed first, onDestroy removes this pending exit.
						handler.postDelayed(new Runnable() {
							@Override
							public void run() {
								System.exit(0);
							}
						},3000);
					}
				},null);
			}
		});

		Button crashLogBtn  = (Button)findViewById(R.id.crashLogbtn);
		crashLogBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Toast.makeText(DebugActivity.this,"崩溃信息Log已开启，若有崩溃请到SD卡查看，退出app自动关闭",Toast.LENGTH_LONG).show();
				((Button)v).setText("Crash log（已经开启）");
				// Crash logging is installed only when this button is pressed, so crashes before
				// that point are not written by this handler.
				CrashHandler c = CrashHandler.getInstance();
				c.install(DebugActivity.this);
			}
		});
	}



	/**
	 * Carries the completion toast and the delayed System.exit from the cache task.
	 */
	Handler handler = new Handler();

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// Passing null removes every pending callback and message, including the delayed exit.
		handler.removeCallbacksAndMessages(null);
	}

	private void initHeader() {
		setTitle("Debug Setting");
		setLeftButtonIcon(R.drawable.header_back_selector);
	}

	@Override
	protected void onResume() {
		super.onResume();

	}

	class DebugSwitchListener implements OnCheckedChangeListener {

		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			XZAplication app = (XZAplication)getApplicationContext();
			switch (buttonView.getId()) {
				case R.id.debugSwitch:
					// The branch follows debugEnabled, not isChecked: if it was on, the six child
					// switches are unchecked, otherwise checked. Each setChecked that really
					// changes a state re-enters this listener with that switch's id and flips its
					// flag, while a switch already in the target state fires nothing. nlpSwitch is
					// not touched here.
					if (debugEnabled) {
						newIdSwitch.setChecked(false);
						detailIdSwitch.setChecked(false);
						cpackSwitch.setChecked(false);
						detailCpackSwitch.setChecked(false);
						detailFeedbackSwitch.setChecked(false);
						translatorSwitch.setChecked(false);
					}else{
						newIdSwitch.setChecked(true);
						detailIdSwitch.setChecked(true);
						cpackSwitch.setChecked(true);
						detailCpackSwitch.setChecked(true);
						detailFeedbackSwitch.setChecked(true);
						translatorSwitch.setChecked(true);
					}
					// Flipped after the children so the next press of the master switch takes the
					// other branch.
					debugEnabled = !debugEnabled;
					break;
				case R.id.newIdSwitch:
					// The flag is toggled instead of set from isChecked; it matches the switch as
					// long as both agreed before the change, as onCreate arranges.
					app.debugNewsId = !app.debugNewsId;
					break;
				case R.id.detailIdSwitch:
					app.debugDetailId = !app.debugDetailId;
					break;
				case R.id.cpackSwitch:
					app.debugCpack = !app.debugCpack;
					break;
				case R.id.detailCpackSwitch:
					app.debugDetailCpack = !app.debugDetailCpack;
					break;
				case R.id.detailFeedbackSwitch:
					app.debugDetailFeedback = !app.debugDetailFeedback;
					break;
				case R.id.translatorSwitch:
					app.debugTranslator = !app.debugTranslator;
					break;
				case R.id.nlpSwitch:
					app.debugNlp = !app.debugNlp;
					break;
			}
		}
	}

	/**
	 * Maps a spinner label to the hex text at its end, for example "webview 0x0001" gives
	 * "0x0001". "no action", "play in detail" and any label not listed leave the empty string.
	 */
	private String linkTypeToFlag(String linkType){
		String flag = "";
		switch(linkType){
			case "native 0x0002": flag = "0x0002"; break;
			case "webview 0x0001": flag = "0x0001"; break;
			case "double 0x0004": flag = "0x0004"; break;
			case "brower 0x0008": flag = "0x0008"; break;
			case "pure webview 0x0010": flag = "0x0010"; break;
			case "no action": break;
			case "under detail'read source' 0x0100": flag = "0x0100"; break;
			case "play in list 0x0040": flag = "0x0040"; break;
			case "play in detail": break;
			case "Smartview 0x1000": flag = "0x1000"; break;
			case "H5 native 0x2000": flag = "0x2000"; break;
		}
		return flag;
	}

	OnClickListener detailListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			showLinkTypeDialog("输入资讯id、选择link_type");
		}
	};

	OnClickListener videoListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			showLinkTypeDialog("输入视频id");
		}
	};

	/**
	 * Shows the content id dialog. The message picks the mode: the video prompt from videoListener
	 * hides the link type spinner, and any other message fills it with labels.
	 */
	protected void showLinkTypeDialog(final String message) {
		LayoutInflater inflater = LayoutInflater.from(XZAplication.getInstance().getApplicationContext());
		final View reasonSeletLayout=inflater.inflate(R.layout.dialog_contentid_linktype, null);
		final EditText contentIdInput = (EditText)reasonSeletLayout.findViewById(R.id.debug_content_id);
		final Spinner linkTypeSpinner = (Spinner)reasonSeletLayout.findViewById(R.id.debug_link_type);

		// The mode comes from comparing message with the video prompt literal, so the same literal
		// must stay in videoListener and in the positive button handler.
		if(message.equals("输入视频id")){
			linkTypeSpinner.setVisibility(View.GONE);
		}else{
			// These labels must match the cases in linkTypeToFlag character for character, or the
			// choice falls back to link type 2.
			final String [] arrays = new String[]{"native 0x0002","webview 0x0001","double 0x0004","brower 0x0008","pure webview 0x0010",
					"no action","under detail'read source' 0x0100","play in list 0x0040","play in detail","Smartview 0x1000","H5 native 0x2000"};
			ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_dropdown_item, arrays);

			linkTypeSpinner.setAdapter(adapter);
		}
		AlertDialog.Builder alert = new AlertDialog.Builder(this);
		alert.setMessage(message);
		alert.setIcon(android.R.drawable.ic_dialog_info);

		alert.setView(reasonSeletLayout);
		alert.setPositiveButton("确定",new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				String id = contentIdInput.getText().toString();
				// An empty id only closes the dialog and opens nothing.
				if(!id.equals("")){
					FlowNewsinfo bean = new FlowNewsinfo();
					bean.content_id = id;
					if(message.equals("输入视频id")){
						// Video ids are always opened with link type 64.
						bean.link_type = 64;
					}else{
						String linkType = linkTypeToFlag(linkTypeSpinner.getSelectedItem().toString());
						// Labels with no flag get link type 2; otherwise the hex text, such as
						// "0x0010" from "pure webview 0x0010", is converted by
						// FlowNewsinfo.Parser.s2int.
						if(StringUtils.isEmpty(linkType)){
							bean.link_type = 2;
						}else{
							bean.link_type = FlowNewsinfo.Parser.s2int(linkType);
						}
					}
					// Every detail opened from this dialog carries this fixed scenario value
					// before it is handed to NewsNavigator.
					bean.scenario = "0x010722";
					NewsNavigator.startNewsDetail(DebugActivity.this, bean);
				}
				dialog.dismiss();
			}
		});
		// No listener is needed because the dialog closes itself when this button is pressed.
		alert.setNegativeButton("取消",null );
		alert.create().show();
	}
}
