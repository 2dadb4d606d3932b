package com.garlatro.inputtablet.bean;

import com.garlatro.chatapp.bean.AppConfigInput;

import java.util.List;

/**
 * The input board an input app sends (content type 999, JSON): its app configuration and, for a
 * board without helpers, its features and shortcuts.
 */
public class InputBoardOutput extends AppConfigInput {

    private List<TNPInputEntity> features;
    private List<TNPInputEntity> shortcuts;

    public List<TNPInputEntity> getFeatures() {
        return features;
    }

    public List<TNPInputEntity> getShortcuts() {
        return shortcuts;
    }
}
