/*
 * Runs a word-and-numbers game as one Android activity that shows HTML pages, holds game state and
 * drives the letters and numbers rounds. On creation it loads saved records, checks for a speech
 * recognizer to pick the first screen, and asks for the progress dialog. That dialog request
 * prepares the word list for the device language: on first run a background thread copies the
 * bundled file to internal storage and posts progress through the handler, and otherwise the file
 * is loaded at once. Play goes from newGame through successInCurrentRound, which picks each
 * round's type, to failInCurrentRound, which leads to either the new-record screen or the end
 * screen. The isRunning flag and the current round type decide the menu, the back key and which
 * timer is paused or resumed, and spoken answers come back through onActivityResult.
 */
package com.dorveno.nlc;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.speech.RecognizerIntent;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

public class NLC extends Activity 
{
	/**
	 * True from newGame until failInCurrentRound; it picks the menu in onPrepareOptionsMenu and
	 * the back-key behaviour in onKeyDown.
	 */
	protected boolean isRunning = false;
	/**
	 * Shared by both round types: it holds the round counter, the points and which round type is
	 * active.
	 */
	protected GameControl gameControl = new GameControl();
	/**
	 * Stays null until onCreateDialog, ProgressThread.run or getDictionary loads it.
	 */
	protected Dictionary dictionary = null;
	protected LettersRound lettersRound = new LettersRound(this);
	protected NumbersRound numbersRound = new NumbersRound(this);
	/**
	 * The pending high score: created in failInCurrentRound, filled with a name in
	 * insertButtonClicked, then set back to null once saved.
	 */
	protected Record record = null;
	/**
	 * Static, but onCreate replaces it on every creation with a list loaded from the "NLC"
	 * preferences.
	 */
	protected static RecordsList recordsList = null;
	protected MediaPlayer flipSound = null, clickSound = null;
	/**
	 * Set once in onCreate from whether any installed activity handles the speech-recognition
	 * intent.
	 */
	protected boolean speechRecognitionEnabled = false;
	
	//Used for database loading.
	ProgressThread progressThread;
	/**
	 * Once either of these is non-null, onCreateDialog returns no new dialog, so the copy is
	 * started at most once per activity instance.
	 */
	ProgressDialog progressDialog;
	/**
	 * Assigned in onCreate before showDialog is called, so the ProgressThread built inside
	 * onCreateDialog receives a non-null handler.
	 */
	protected Handler handler;
    static final int PROGRESS_DIALOG = 0;
    /**
     * This is both the progress bar's maximum and the only value the copy thread sends, so one
     * message fills the bar and dismisses it.
     */
    static final int MAX_NLINES = 100;
	
	/**
	 * Returns a dialog only when a copy thread has just been started; in the other cases it
	 * returns null, and the framework then raises an exception from showDialog, which onCreate
	 * catches.
	 */
	@Override
	protected Dialog onCreateDialog(int id) 
	{
		Dialog dialog;
		
		switch(id) 
		{
    		case PROGRESS_DIALOG:	
				if (progressDialog != null || progressThread != null)
				{
					dialog = null;
				}
				else
				{
					progressDialog = new ProgressDialog(NLC.this);
					progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
					progressDialog.setMessage("Loading...");
					progressDialog.setMax(MAX_NLINES);
					
					// Only "es", "pt" and "it" get their own word files; any other language, for
					// example "fr", falls back to words_en.txt. The raw language code, not
					// localeStr, is what gets passed to loadDictionary.
					Locale locale = Locale.getDefault();
					String localeStr = "en";
					String lang = locale.getLanguage();
					if (lang.equals("es"))
						localeStr = "es";
					if (lang.equals("pt"))
						localeStr = "pt";
					if (lang.equals("it"))
						localeStr = "it";
					
					String filename = "words_" + localeStr + ".txt";
					// getFileStreamPath resolves the name inside the app's private files
					// directory, where the copied list persists across launches.
					File database = getFileStreamPath(filename);
					
					// First run: no copy exists yet, so the bundled raw resource matching the
					// language is opened as the copy source.
					if (!(database.exists()))
					{					
						InputStream in;
						if (lang.equals("es"))
							in = getResources().openRawResource(R.raw.words_es);
						else if (lang.equals("pt"))
							in = getResources().openRawResource(R.raw.words_pt);
						else if (lang.equals("it"))
							in = getResources().openRawResource(R.raw.words_it);
						else
							in = getResources().openRawResource(R.raw.words_en);
						
						// The thread writes the file, builds the dictionary and then posts
						// MAX_NLINES, which makes the handler dismiss this dialog.
						progressThread = new ProgressThread(handler, in, database, lang);
						progressThread.start();
						
						dialog = progressDialog;
					}
					else
					{
						// The copy already exists, so the word list is loaded synchronously here
						// and no dialog is shown.
						dictionary = new Dictionary();
						dictionary.loadDictionary(lang, database);
						dialog = null;
					}
				}
				break;
    		default:
    			dialog = null;
		}
    	return dialog;
	}
	
	/** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) 
    {
    	super.onCreate(savedInstanceState);
    	
        // Makes the hardware volume keys adjust the music stream while this activity is in front.
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        
        //Load records
        recordsList = new RecordsList(getSharedPreferences("NLC", 0), this);
    	recordsList.load();
        
		// Create a handler for updating the progress bar
        handler = new Handler()
        {
        	@Override
            public void handleMessage(Message msg) 
        	{
                int total = msg.getData().getInt("total");
                progressDialog.setProgress(total);
                if ((total >= MAX_NLINES))
                {
                	dismissDialog(PROGRESS_DIALOG);
                }
            }
        };
        
        // MediaPlayer.create returns null when it fails; the play methods check for null before
        // using these players.
        flipSound = MediaPlayer.create(this, R.raw.page_flip);
		clickSound = MediaPlayer.create(this, R.raw.button);
		
		// Check to see if a recognition activity is present
		PackageManager pm = getPackageManager();
		List<ResolveInfo> activities = pm.queryIntentActivities(
				new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH), 0);
		// With no matching activity, the game starts on a warning page instead of the start page.
		if (activities == null || activities.size() == 0) 
		{
			Log.w("NLC", "Speech recognizer is not present");
			speechRecognitionEnabled = false;
		}
		else
		{
			speechRecognitionEnabled = true;
		}

		if (speechRecognitionEnabled)
		{
			loadInitialScreen();
		}
		else
		{
			showNoSpeechRecognitionScreen();
		}
		
		// Called after the first screen is set, so the loading dialog appears over it.
		try
		{
			showDialog(PROGRESS_DIALOG);
		}
		catch (Exception e) {}
    }
    
    /**
     * Shows the warning page used when no speech recognizer is installed, with a skip button that
     * goes on to the start page.
     */
    public void showNoSpeechRecognitionScreen()
    {
    	setContentView(R.layout.warning);
    	
    	// The string resources write tags with square brackets; for example "[b]Note[/b]" becomes
    	// "<b>Note</b>" before being shown as HTML.
    	String htmlCode = getString(R.string.warning_message).replaceAll("\\[", "<").replaceAll("\\]", ">");
    	
    	View warning_img = findViewById(R.id.warning_img);
    	if (warning_img != null)
    	{
			Drawable warningImg = getResources().getDrawable(R.drawable.sr_warning);
			warning_img.setBackgroundDrawable(warningImg);
			// Sizes the view to the drawable's own pixel dimensions so the image is not stretched
			// to the layout size.
			ViewGroup.LayoutParams params = warning_img.getLayoutParams();
			params.height = warningImg.getIntrinsicHeight();
			params.width = warningImg.getIntrinsicWidth();
			warning_img.setLayoutParams(params);
    	}
    	
    	Button skipButton = (Button)findViewById(R.id.skip);
    	if (skipButton != null)
	    {
    		skipButton.setOnClickListener(new View.OnClickListener() 
    		{
     	    	public void onClick(View v) 
     	    	{
     	    		loadInitialScreen();
     	       }
    		});
    		// Turns off the system click for this button.
    		skipButton.setSoundEffectsEnabled(false);
    	}
    	
    	((WebView)findViewById(R.id.htmlCode)).getSettings().setDefaultTextEncodingName("UTF-8");
    	((WebView)findViewById(R.id.htmlCode)).loadData(htmlCode, "text/html", "UTF-8");
    }
    
    /**
     * Shows the start page, using the bundled default message unless a remote page is fetched
     * successfully and carries the expected marker.
     */
    protected void loadInitialScreen()
    {
    	setContentView(R.layout.html);
    	
    	String htmlCode = getString(R.string.default_initial_message).replaceAll("\\[", "<").replaceAll("\\]", ">");
    	
    	try 
    	{
    		String lang = Locale.getDefault().getLanguage();
    		Log.d("NLC", "Try to read from: http://www.nlc-index.example/nlc_initial.php?lang="+lang);
    		URL url = new URL("http://www.nlc-index.example/nlc_initial.php?lang="+lang);
			InputStream inputStream = url.openStream();
			// Reads the response in blocks of up to 10240 bytes, decoding each block as UTF-8 and
			// appending it; the loop ends when read returns 0 or -1.
			byte[] buffer = new byte[10240];
			int len = inputStream.read(buffer);
			Log.d("NLC", "Read "+len+"bytes");
			String indexHtml = "";
			while (len > 0)
			{
				indexHtml+=(new String(buffer, 0, len, "UTF-8"));
				len = inputStream.read(buffer);
			}
			// Only a body that begins with the marker is used, with the marker removed; for
			// example "[NLC INDEX]<p>Hi</p>" becomes "<p>Hi</p>". Any other body is ignored.
			if (indexHtml.startsWith("[NLC INDEX]"))
			{
				int prefixLength = "[NLC INDEX]".length();
				htmlCode = indexHtml.substring(prefixLength);
			}
			Log.d("NLC", "Code read: "+htmlCode);
			// A page that is empty or a single character after trimming is replaced by the default
			// message.
			if (htmlCode.trim().length() <= 1)
			{
				htmlCode = getString(R.string.default_initial_message).replaceAll("\\[", "<").replaceAll("\\]", ">");
			}
		} 
    	catch (Exception e) 
    	{
    		Log.e("NLC", "Error reading from Web: ", e);
		}
    	
    	Button skipButton = (Button)findViewById(R.id.skip);
    	if (skipButton != null)
	    {
    		skipButton.setOnClickListener(new View.OnClickListener() 
    		{
     	    	public void onClick(View v) 
     	    	{
     	    		showMainScreen();
     	       }
    		});
    		skipButton.setSoundEffectsEnabled(false);
    	}
    	
    	((WebView)findViewById(R.id.htmlCode)).getSettings().setDefaultTextEncodingName("UTF-8");
    	((WebView)findViewById(R.id.htmlCode)).loadData(htmlCode, "text/html", "UTF-8");
    }
    
    /**
     * On the main screen, tapping the background plays the click sound and opens the options menu,
     * which is the only route into the game actions.
     */
    public void showMainScreen()
    {
		setContentView(R.layout.main);
		View v = findViewById(R.id.main_bkg);
		if (v != null)
		{
			v.setOnClickListener(new View.OnClickListener() 
			{
         	    public void onClick(View v) 
         	    {
         	    	playClickSound();
         	    	openOptionsMenu();
         	    }
	    	});
			v.setSoundEffectsEnabled(false);
		}
    }
	
    /**
     * Clears and rebuilds the menu each time it opens: the main menu when no game is running,
     * otherwise the letters or numbers menu for the current round.
     */
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) 
    {
    	menu.clear();
    	MenuInflater inflater = getMenuInflater();
    	if (this.isRunning)
    	{
	    	if (getGameControl().getRoundType() == GameControl.RoundType.LETTERS)
	    	{
	            inflater.inflate(R.menu.letters_menu, menu);
	    	}
	    	else
	    	{
	    		inflater.inflate(R.menu.numbers_menu, menu);
	    	}
    	}
    	else
    	{
    		inflater.inflate(R.menu.main_menu, menu);
    	}
        return true;
    }
    
    /**
     * Needs record to be non-null; failInCurrentRound creates it just before calling this.
     */
    public void showNewRecordScreen()
    {
    	setContentView(R.layout.new_record);
    	((TextView)findViewById(R.id.nrpoints)).setText(getString(R.string.points)+" "+record.getPoints());
    	findViewById(R.id.insertButton).setOnClickListener(new View.OnClickListener() 
    	{
 	    	public void onClick(View v) 
 	    	{
 	    		playClickSound();
 	    		insertButtonClicked();
 	       }
		});
    	findViewById(R.id.insertButton).setSoundEffectsEnabled(false);
    }
    
    /**
     * An empty or whitespace-only name is ignored and the screen stays open. Otherwise the record
     * is added, the list is saved, and record is cleared so it cannot be saved twice.
     */
    public void insertButtonClicked()
    {
    	EditText editText = (EditText)findViewById(R.id.player_name);
    	String text = editText.getText().toString();
    	if (text == null || text.trim().equals(""))
    	{
    		return;
    	}
    	
    	record.setPlayer(editText.getText().toString());
    	
    	recordsList.addNewRecord(record);
    	recordsList.save();
    	record = null;
    	
    	showRecordsScreen();
    }
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item) 
    {
    	boolean returnValue = false;
    	// Each handled item returns true; unknown ids go to the superclass.
    	switch (item.getItemId()) 
    	{
	    	case R.id.next_round:
	    		nextRound();
	    		returnValue = true;
	    		break;
	        case R.id.quit_game:
	            quitGame();
	            returnValue = true;
	            break;
	        case R.id.new_game:
	        	playFlipSound();
	            newGame();
	            returnValue = true;
	            break;
	        case R.id.records:
	        	playFlipSound();
	        	showRecordsScreen();
	        	returnValue = true;
	        	break;
	        case R.id.help:
	        	playFlipSound();
	        	showHelpScreen();
	        	returnValue = true;
	        	break;
	        case R.id.credits:
	        	playFlipSound();
	        	showCreditsScreen();
	        	returnValue = true;
	        	break;
	        default:
	            returnValue = super.onOptionsItemSelected(item);
	    }
    	return returnValue;
    }
    
    /**
     * Acts only on the letters round, and ends it only once that round reports it has been passed.
     */
    public void nextRound()
    {
    	if (lettersRound.isRoundPassed())
    	{
    		lettersRound.endCurrentRound();
    	}
    }
    
    public void showHelpScreen()
    {
    	setContentView(R.layout.help);
    	
    	String htmlText = getString(R.string.helpText).replaceAll("\\[", "<").replaceAll("\\]", ">");
    	
    	((TextView)findViewById(R.id.helpText)).setText(Html.fromHtml(htmlText));
    	((TextView)findViewById(R.id.helpText)).setMovementMethod(LinkMovementMethod.getInstance());
    }
    
	public void showCreditsScreen()
	{
		setContentView(R.layout.credits);
    	
		String htmlText = getString(R.string.creditsText).replaceAll("\\[", "<").replaceAll("\\]", ">");
    	
    	((TextView)findViewById(R.id.creditsText)).setText(Html.fromHtml(htmlText));
    	((TextView)findViewById(R.id.creditsText)).setMovementMethod(LinkMovementMethod.getInstance());
	}

	/**
	 * The records list produces its own HTML, which is shown in a WebView.
	 */
	public void showRecordsScreen()
	{
		setContentView(R.layout.records);
		
		String htmlText = recordsList.recordsListToHTML();
		
		((WebView)findViewById(R.id.recordsText)).loadData(htmlText, "text/html", "UTF-8");
	}
	
    /**
     * Sets round 0 and 0 points, then successInCurrentRound raises the counter to 1 and starts the
     * first round.
     */
    public void newGame()
    {
    	isRunning = true;
    	gameControl.setNround(0);
    	gameControl.setPoints(0);
    	successInCurrentRound();
    }
    
    /**
     * Asks for confirmation; "yes" cancels whichever round is active and then ends the game
     * through failInCurrentRound, so the score can still qualify as a record.
     */
    public void quitGame()
    {
    	AlertDialog.Builder builder = new AlertDialog.Builder(this);
    	builder.setMessage(getString(R.string.game_quit_warning))
    	       .setCancelable(false)
    	       .setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() 
    	       {
    	           public void onClick(DialogInterface dialog, int id) 
    	           {
    	        	   playClickSound();
    	        	   
    	        	   if (getGameControl().getRoundType() == GameControl.RoundType.LETTERS)
    	        	   {
    	        		   lettersRound.cancelCurrentRound();
    	        	   }
    	        	   else
    	        	   {
    	        		   numbersRound.cancelCurrentRound();
    	        	   }
    	        	   
    	        	   failInCurrentRound();
    	           }
    	       })
    	       .setNegativeButton(getString(R.string.no), new DialogInterface.OnClickListener() 
    	       {
    		           public void onClick(DialogInterface dialog, int id) 
    		           {
    		        	   playClickSound();
    		           }
    		   });
    	AlertDialog alert = builder.create();
    	alert.show();
    	// The dialog's buttons exist only after show(), so their sound is turned off here.
    	alert.getButton(AlertDialog.BUTTON_POSITIVE).setSoundEffectsEnabled(false);
    	alert.getButton(AlertDialog.BUTTON_NEGATIVE).setSoundEffectsEnabled(false);
    }
    
    @Override
	protected void onPause()
	{
		// The round type is null until the first round starts, so nothing is paused before a game
		// has begun. Passing -1 to setTimer is how the active round's timer is paused here.
		if (this.gameControl.getRoundType() != null)
		{
			if (this.gameControl.getRoundType().equals(GameControl.RoundType.NUMBERS))
			{
				this.numbersRound.setTimer(-1);
			}
			if (this.gameControl.getRoundType().equals(GameControl.RoundType.LETTERS))
			{
				this.lettersRound.setTimer(-1);
			}
		}
		super.onPause();
	}
	
	@Override
	protected void onResume()
	{
		Log.d(getClass().getName(), "onResume");
		super.onResume();
		
		// Mirrors onPause: the active round continues its timer after the activity returns to the
		// front.
		if (this.gameControl.getRoundType() != null)
		{
			if (this.gameControl.getRoundType().equals(GameControl.RoundType.NUMBERS))
			{
				this.numbersRound.continueTimer();
			}
			if (this.gameControl.getRoundType().equals(GameControl.RoundType.LETTERS))
			{
				this.lettersRound.continueTimer();
			}
		}
	}
    
    public GameControl getGameControl()
    {
    	return gameControl;
    }
    
    /**
     * Loads the word list on first use if neither the dialog path nor the copy thread has set it,
     * using the same language-to-file mapping as onCreateDialog.
     */
    public Dictionary getDictionary()
    {
    	if (this.dictionary == null)
		{
			Locale locale = Locale.getDefault();
			String localeStr = "en";
			String lang = locale.getLanguage();
			if (lang.equals("es"))
				localeStr = "es";
			if (lang.equals("pt"))
				localeStr = "pt";
			if (lang.equals("it"))
				localeStr = "it";
			
			String filename = "words_" + localeStr + ".txt";
			File database = getFileStreamPath(filename);
			
			dictionary = new Dictionary();
			dictionary.loadDictionary(lang, database);
		}
		return dictionary;
    }
    
    public void successInCurrentRound()
    {
    	// The counter is raised before the check, so each round number that is a multiple of
    	// PARTS_OF_A_ROUND is a numbers round and every other round is a letters round.
    	getGameControl().setNround(getGameControl().getNround() + 1);
    	
    	if ((getGameControl().getNround() % GameControl.PARTS_OF_A_ROUND) == 0)
    	{
    		gameControl.setRoundType(GameControl.RoundType.NUMBERS);
    		numbersRound.startNewRound();
    	}
    	else
    	{
    		gameControl.setRoundType(GameControl.RoundType.LETTERS);
    		lettersRound.startNewRound();
    	}
    }
    
    /**
     * Ends the game; only a score strictly above the records list's minimum leads to the
     * name-entry screen, and any other score goes to the end screen.
     */
    public void failInCurrentRound()
    {
    	this.isRunning = false;
    	if (getGameControl().getPoints() > this.recordsList.minPointsToRecord())
    	{
    		record = new Record();
    		record.setPoints(getGameControl().getPoints());
    		showNewRecordScreen();
    	}
    	else
    	{
    		showEndScreen();
    	}
    }
    
    public void showEndScreen()
	{
		setContentView(R.layout.end);
		
		String htmlText = getString(R.string.thanksText).replaceAll("\\[", "<").replaceAll("\\]", ">");
    	
    	((TextView)findViewById(R.id.thanksText)).setText(Html.fromHtml(htmlText));
    	((TextView)findViewById(R.id.thanksText)).setMovementMethod(LinkMovementMethod.getInstance());
	}

    /**
     * Rewinds the player if it has played before, so repeated taps restart the sound from the
     * start; errors from the player are ignored.
     */
    public void playClickSound()
	{
		if (clickSound != null)
		{
			try
			{
				if (clickSound.getCurrentPosition() > 0)
				{
					clickSound.seekTo(0);
				}
				clickSound.start();
			}
			catch (Exception e) { /* Do Nothing */ }
		}
	}
    
    public void playFlipSound()
	{
		if (flipSound != null)
		{
			try
			{
				if (flipSound.getCurrentPosition() > 0)
				{
					flipSound.seekTo(0);
				}
				flipSound.start();
			}
			catch (Exception e) { /* Do Nothing */ }
		}
	}
    
    public boolean isSpeechRecognitionEnabled()
    {
    	return this.speechRecognitionEnabled;
    }
    
    /**
     * Identifies this activity's own recognition request in onActivityResult.
     */
    private static final int VOICE_RECOGNITION_REQUEST_CODE = 1234;

    /**
     * Fire an intent to start the voice recognition activity.
     */
    public void startVoiceRecognitionActivity() 
    {
        Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        intent.putExtra(RecognizerIntent.EXTRA_PROMPT,
                "Speech recognition demo");
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
        intent.putExtra(RecognizerIntent.EXTRA_MAX_RESULTS, 5);
        startActivityForResult(intent, VOICE_RECOGNITION_REQUEST_CODE);
    }
    
    /**
     * Handle the results from the voice recognition activity.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) 
    {
        // Only successful results of this activity's own recognition request are handled; every
        // result is still passed on to the superclass.
        if (requestCode == VOICE_RECOGNITION_REQUEST_CODE && resultCode == RESULT_OK) 
        {
            // The String values the recognition engine thought it heard
            ArrayList<String> matches = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
            if (matches != null && matches.size() > 0)
            {
            	String[] matchingWords = new String[matches.size()];
            	matches.toArray(matchingWords);
            	
            	//Sort by ascending size
            	Arrays.sort(matchingWords, new Comparator<String>()
                {
				@Override
            	public int compare(String object1, String object2) 
            	{
            		if (object1 == null || object2 == null)
            		{
            			return 0;
            		}
            		return (object1.length() - object2.length());
            	}});
            	
            	// Each candidate is cleaned before it is tested; the first one the letters round
            	// accepts is checked and the loop stops, so at most one word is checked per
            	// recognition.
            	for (String word : matchingWords)
            	{
            		word = lettersRound.removeUnwantedCharacters(word);
            		Log.d("NLC", "Match: " + word);
            		if (lettersRound.isCorrect(word))
            		{
            			Log.d("NLC", "Correct word!");
            			lettersRound.checkWord(word);
            			break;
            		}
            	}
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Back on the main screen uses the default behaviour, back with no game running returns to the
     * main screen, and back during a game opens the menu instead of leaving. The menu key opens
     * the menu and then also gets the default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) 
    {
		boolean returnValue;
    	if (keyCode == KeyEvent.KEYCODE_BACK)
    	{
    		Log.d(getClass().getName(), "back button pressed");
    		if (findViewById(R.id.main_bkg) != null)
    		{
    			returnValue = super.onKeyDown(keyCode, event);
    		}
    		else if (!(this.isRunning))
    		{
    			showMainScreen();
    			returnValue = true;
    		}
    		else
    		{
    			openOptionsMenu();
    			returnValue = true;
    		}
    	}
    	else if (keyCode == KeyEvent.KEYCODE_MENU)
    	{
    		openOptionsMenu();
    		returnValue = super.onKeyDown(keyCode, event);
    	}
    	else
    	{
    		returnValue = super.onKeyDown(keyCode, event);
    	}
        return returnValue;
    }

    public void showFatalErrorMessage(int strId)
	{
		showFatalErrorMessage(getString(strId));
	}
    
    /**
     * The dialog cannot be cancelled; its OK button finishes the activity.
     */
    public void showFatalErrorMessage(String message)
    {
    	AlertDialog.Builder builder = new AlertDialog.Builder(this);
    	builder.setMessage(message)
    	       .setCancelable(false)
    	       .setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() 
    	       {
    	           public void onClick(DialogInterface dialog, int id) 
    	           {
    	        	   finish();
    	           }
    	       });
    	AlertDialog alert = builder.create();
    	alert.show();
    }

	/**
	 * Copies the bundled word list to internal storage, loads the dictionary from the copy, and
	 * then reports completion to the main-thread handler.
	 */
	private class ProgressThread extends Thread 
    {
    	Handler mHandler;
    	InputStream inStream;
    	File outFile;
    	String lang;
        
        ProgressThread(Handler h, InputStream inStream, File outFile, String lang)
    	{
    		this.mHandler = h;
    		this.inStream = inStream;
    		this.outFile = outFile;
    		this.lang = lang;
    	}
        
        public void run() 
        {
    		try
    		{
    			// Full 2048-byte blocks are written whole while reads keep filling the buffer; a
    			// final shorter read is written with its exact length.
    			FileOutputStream databaseOut = new FileOutputStream(outFile);
                byte[] buffer = new byte[2048];
                
                // Copy the bundled words file to internal storage
                int len = inStream.read(buffer);
                while (len == 2048)
                {
                	databaseOut.write(buffer);
                	len = inStream.read(buffer);
                }
                if (len > 0)
                {
                	databaseOut.write(buffer, 0, len);	
                }
                inStream.close();
        		databaseOut.close();
    		}
    		catch (IOException ioe)
    		{
    			showFatalErrorMessage(R.string.fatal_database_copy);
    		}
    		
    		// The dictionary is built on this background thread from the copied file, before
    		// completion is posted.
    		dictionary = new Dictionary();
			dictionary.loadDictionary(this.lang, this.outFile);
            
    		// Sends the maximum in one step; the handler treats a value of MAX_NLINES or more as
    		// finished and dismisses the dialog.
    		sendProgress(MAX_NLINES);
        }

        /**
         * Wraps the value under the "total" key, the key the handler in onCreate reads.
         */
        void sendProgress(int progress)
        {
			Message msg = mHandler.obtainMessage();
            Bundle b = new Bundle();
            b.putInt("total", progress);
            msg.setData(b);
            mHandler.sendMessage(msg);
        }
    }
}
