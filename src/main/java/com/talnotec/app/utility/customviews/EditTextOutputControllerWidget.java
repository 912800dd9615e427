/*
 * After each edit, the installed watcher recounts the text and drives its controller's counter and
 * send button. The separate dispatcher field only receives back-key events. The two are set
 * independently and may be different objects. Only one watcher is active at a time, because every
 * setTextController call first removes the previous one.
 */
package com.talnotec.app.utility.customviews;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;

import com.linkedin.android.spyglass.ui.MentionsEditText;

/**
 * A text input with @mentions that reports to its dispatcher how many characters it holds, whether that text may be
 * sent (not over the limit; not blank unless allowed) and when the back key closes its keyboard.
 */
public class EditTextOutputControllerWidget extends MentionsEditText {

    private TextControlEventDispatcher dispatcher;
    private TextWatcher textWatcher;

    public EditTextOutputControllerWidget(Context context) {
        super(context);
    }

    public EditTextOutputControllerWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EditTextOutputControllerWidget(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * With this overload, blank text is never sendable.
     */
    public void setTextController(TextControlEventDispatcher textController, int maxCharacters) {
        setTextController(textController, maxCharacters, false);
    }

    /** Follows the text for {@code textController}; {@code emptyTextAllowed} lets blank text be sent. */
    public void setTextController(TextControlEventDispatcher textController, int maxCharacters, boolean emptyTextAllowed) {
        // Without this removal, a second call would stack watchers and every edit would be
        // reported to both controllers.
        removeTextWatcherFromEditTextOutput();
        textWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs only after an edit, so nothing is reported when the watcher is installed;
                // the caller sets the initial counter and button state.
                report(textController, s, maxCharacters, emptyTextAllowed);
            }
        };
        addTextChangedListener(textWatcher);
    }

    public void removeTextWatcherFromEditTextOutput() {
        if (textWatcher != null) {
            removeTextChangedListener(textWatcher);
            textWatcher = null;
        }
    }

    /** Tells {@code dispatcher} when the back key closes the keyboard. */
    public void setDispatcher(TextControlEventDispatcher dispatcher) {
        this.dispatcher = dispatcher;
    }

    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent event) {
        // Reacting only to key-up reports a press once; the event still goes to super, so the
        // default handling continues.
        if (dispatcher != null && keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
            dispatcher.onBackPressed();
        }
        return super.onKeyPreIme(keyCode, event);
    }

    private static void report(TextControlEventDispatcher controller, CharSequence text, int maxCharacters, boolean emptyTextAllowed) {
        // Counts every character, including spaces and line breaks; null counts as 0.
        int count = text == null ? 0 : text.length();
        controller.characterCount(count);
        if (count == 0) {
            controller.hideCounter();
        } else {
            controller.showCounter();
        }
        // The limit check comes first: with a maximum of 280, 281 characters colours the counter
        // and disables send, while exactly 280 passes.
        if (count > maxCharacters) {
            controller.displayColoredCounter();
            controller.invalidateSendButton();
            return;
        }
        controller.displayStandardCounterColor();
        // Whitespace-only text counts as blank: "   " with emptyTextAllowed false disables send,
        // although the counter still shows 3.
        if (!emptyTextAllowed && (text == null || text.toString().trim().isEmpty())) {
            controller.invalidateSendButton();
        } else {
            controller.validateSendButton();
        }
    }

    /**
     * Each report calls, in this order, the character count, counter visibility, counter colour,
     * then the send-button state.
     */
    public interface TextControlEventDispatcher {
        void validateSendButton();

        void invalidateSendButton();

        void onBackPressed();

        void displayColoredCounter();

        void displayStandardCounterColor();

        void showCounter();

        void hideCounter();

        void characterCount(int count);
    }
}
