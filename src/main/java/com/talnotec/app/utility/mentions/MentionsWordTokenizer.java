package com.talnotec.app.utility.mentions;

import com.linkedin.android.spyglass.tokenization.impl.WordTokenizer;
import com.linkedin.android.spyglass.tokenization.impl.WordTokenizerConfig;

/** Finds the "@name" being typed in a comment. */
public class MentionsWordTokenizer extends WordTokenizer {

    public MentionsWordTokenizer(WordTokenizerConfig config) {
        super(config);
    }
}
