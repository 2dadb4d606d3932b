/*
 * Holds one group's app config: three single config objects (join, operate, session), three entry
 * lists (menu, helper, input), a url, a language and an owner flag. It only stores values. The
 * setters do no checks, so any object or list field is null when never set, and lists are kept as
 * given rather than copied.
 */
package com.garlatro.chatapp.bean;

import java.util.List;

/**
 * A group's app config, parsed by InputAppUtils.parseAppConfig.
 */
public class AppConfigInput {

    private JoinConfig joinConfig;
    private OperateConfig operateConfig;
    private SessionConfig sessionConfig;
    /**
     * May be null rather than empty; readers must check before iterating.
     */
    private List<MenuConfig> menuConfig;
    private List<HelperConfig> helperConfig;
    private List<InputConfig> inputConfig;
    /**
     * Stored as given; no format is checked here.
     */
    private String mbUrl;
    private String language;
    /**
     * A primitive, so it is false unless set.
     */
    private boolean groupOwner;

    public JoinConfig getJoinConfig() {
        return joinConfig;
    }

    public void setJoinConfig(JoinConfig joinConfig) {
        this.joinConfig = joinConfig;
    }

    public OperateConfig getOperateConfig() {
        return operateConfig;
    }

    public void setOperateConfig(OperateConfig operateConfig) {
        this.operateConfig = operateConfig;
    }

    public SessionConfig getSessionConfig() {
        return sessionConfig;
    }

    public void setSessionConfig(SessionConfig sessionConfig) {
        this.sessionConfig = sessionConfig;
    }

    public List<MenuConfig> getMenuConfig() {
        return menuConfig;
    }

    public void setMenuConfig(List<MenuConfig> menuConfig) {
        this.menuConfig = menuConfig;
    }

    public List<HelperConfig> getHelperConfig() {
        return helperConfig;
    }

    public void setHelperConfig(List<HelperConfig> helperConfig) {
        this.helperConfig = helperConfig;
    }

    public List<InputConfig> getInputConfig() {
        return inputConfig;
    }

    public void setInputConfig(List<InputConfig> inputConfig) {
        this.inputConfig = inputConfig;
    }

    public String getMbUrl() {
        return mbUrl;
    }

    public void setMbUrl(String mbUrl) {
        this.mbUrl = mbUrl;
    }

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public boolean isGroupOwner() {
        return groupOwner;
    }

    public void setGroupOwner(boolean groupOwner) {
        this.groupOwner = groupOwner;
    }
}
