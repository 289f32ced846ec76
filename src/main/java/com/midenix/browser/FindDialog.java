/*
 * Find-in-page bar that runs a WebView text search as the user types, shows the current match
 * number and total, and steps through matches with next and previous buttons or the Enter key.
 * Each text change calls findAllMatches, which resets the position to the first match. Navigation
 * is enabled only when there are at least two matches. The position is tracked locally in
 * matchIndex and wraps around matchCount, and the label is built from it. Back closes the dialog
 * through the activity, and dismissal clears highlights before calling reset.
 */
package com.midenix.browser;

import android.content.res.Resources;
import android.text.Editable;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

final class FindDialog extends FindDialogBase implements
        TextWatcher {

    /**
     * The text box holding the search pattern.
     */
    private EditText searchInput;

    /**
     * Keep track of the number of matches found in a search.
     */
    private int matchCount;

    /**
     * Indicates whether or not findAll has been called for the current search
     * string.
     */
    private boolean searchStarted;

    /**
     * Labels to display the number of matches for the search pattern.
     */
    private TextView matchCountView;

    private View clearButton;
    private View nextButton;
    private View previousButton;

    /** The match the page shows, counted from 0. */
    private int matchIndex;

    /**
     * Inflates the find layout into this view and wires the buttons. Clear empties the text, which
     * fires onTextChanged and a fresh search. Navigation starts disabled until a search finds at
     * least two matches.
     */
    FindDialog() {
        inflate(getContext(), R.layout.browser_find, this);
        searchInput = (EditText) findViewById(R.id.find_edit);
        searchInput.addTextChangedListener(this);
        matchCountView = (TextView) findViewById(R.id.find_matches);
        clearButton = findViewById(R.id.find_clear);
        clearButton.setOnClickListener(v -> searchInput.setText(""));
        nextButton = findViewById(R.id.find_next);
        nextButton.setOnClickListener(v -> findNext(true));
        previousButton = findViewById(R.id.find_previous);
        previousButton.setOnClickListener(v -> findNext(false));
        disableNavButtons();
    }

    private void findNext(boolean forward) {
        webView.findNext(forward);
        // Wraps in both directions. With 5 matches, forward from index 4 gives (4+1)%5 = 0, and
        // backward from 0 gives (0+4)%5 = 4. Zero matches keeps the index at 0 and avoids a
        // division by zero.
        matchIndex = matchCount == 0 ? 0 : (matchIndex + (forward ? 1 : matchCount - 1)) % matchCount;
        updateMatchLabel();
    }


    private void disableNavButtons() {
    	nextButton.setEnabled(false);
    	previousButton.setEnabled(false);
    	nextButton.setFocusable(false);
    	previousButton.setFocusable(false);
    }

    private void findAllMatches() {
    	// Throws AssertionError when no WebView is attached, so one must be set before any text
    	// change or Enter press.
    	if (webView == null) {
            throw new AssertionError("No WebView for FindDialog::findAll");
        }

        CharSequence findText = searchInput.getText();
        // Empty text clears the page highlights, hides the clear button and disables navigation.
        if (findText.length() == 0) {
            disableNavButtons();
            webView.clearMatches();
            clearButton.setVisibility(View.INVISIBLE);
        } else {
            clearButton.setVisibility(View.VISIBLE);
            // findAll highlights every match and returns how many it found.
            int matches = webView.findAll(findText.toString());
            matchIndex = 0;
            searchStarted = true;
            matchCount = matches;
            updateMatchLabel();
            // With 0 or 1 matches there is nothing to step to, so the buttons stay off, though the
            // label still shows the count.
            if (matches < 2) {
                disableNavButtons();
            } else {
                nextButton.setFocusable(true);
                previousButton.setFocusable(true);
                nextButton.setEnabled(true);
                previousButton.setEnabled(true);
            }

        }
    }

    private void updateMatchLabel() {
        // Update the match label
        // Retrieve the index from the WebView which tells us which match we are
        // currently on.
    	int index = matchIndex;
        Resources res = activity.getResources();
        // The quantity picks the plural form from matchCount, and the two format arguments are the
        // 1-based position and the total; for example, matchIndex 2 with 7 matches passes 3 and 7.
        String template = res.getQuantityString(
                R.plurals.matches_found, matchCount, index + 1,
                matchCount);
        matchCountView.setText(template);
    }

    @Override
    public final void dismiss() {
		super.dismiss();
		// The WebView drops the highlights after the dialog itself is dismissed, and only then is
		// reset called.
		webView.clearMatches();
		reset();
	}

	@Override
	public final void afterTextChanged(Editable s) {}

	@Override
	public final void beforeTextChanged(CharSequence s, int start, int count,
			    int after) {}

	@Override
	public final boolean dispatchKeyEvent(KeyEvent event) {
	    boolean ret = true;
	    int keyCode = event.getKeyCode();

	    // Only a released Enter while the text box has focus is handled here; every other key goes
	    // to the default dispatch.
	    if (event.getAction() == KeyEvent.ACTION_UP
	            && keyCode == KeyEvent.KEYCODE_ENTER
	            && searchInput.hasFocus()) {
	        // Once a search has run, Enter steps forward and then calls reset; before that, Enter
	        // starts the search.
	        if (searchStarted) { // find next instance of the match
                    if (webView == null) {
                        throw new AssertionError("No WebView for FindDialog::findNext");
                    }
	            findNext(true);
	            reset();
	        } else {  // start new search
	        	findAllMatches();
	            Spannable text = searchInput.getText();
	            // Collapses the selection to the end of the text so further typing appends.
	            Selection.setSelection(text, text.length());
	        }
	    } else {
	        ret = super.dispatchKeyEvent(event);
	    }

	    return ret;
	}

	@Override
	public final boolean dispatchKeyEventPreIme(KeyEvent event) {
	    boolean ret = true;
	    // Back is caught before the IME sees it. The first down press starts tracking, and only a
	    // matching, non-cancelled up closes the find dialog; other Back events go to the default
	    // dispatch.
	    if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
	        KeyEvent.DispatcherState state = getKeyDispatcherState();
	        if (state != null) {
	            int action = event.getAction();
	            if (KeyEvent.ACTION_DOWN == action
	                    && event.getRepeatCount() == 0) {
	                state.startTracking(event, this);
	                return ret;
	            }
	            if (KeyEvent.ACTION_UP == action
	                    && !event.isCanceled()
	                    && state.isTracking(event)) {
	                activity.closeFindDialog();
	                return ret;
	            }
	        }
	    }
	    ret = super.dispatchKeyEventPreIme(event);
	    return ret;
	}

	@Override
	public final void onTextChanged(CharSequence s, int start, int before, int count) {
		// Runs a fresh search on every text change, including the clear button's setText("").
		findAllMatches();
	}
}
