package com.pelmevex.android.service;

import com.pelmevex.android.base.model.ConfigModel;

import java.util.List;

/**
 * The app's configuration as it ships: which modules the bottom tabs, the centre slot and the
 * Index strip show, and whether this is a local app.
 */
public interface ConfigService {

    public ConfigModel getConfigModel2();

    /**
     * Every module id that the configuration shows, each once, in the order module0 to module4.
     * Hidden (negative) ids and 0, the post button, are not modules.
     */
    public List<Integer> getConfigIds(ConfigModel configModel);

    public List<Integer> getConfigIds();

    /**
     * A local app (format id 2) shows the weather.
     */
    public boolean isLocalApp(ConfigModel configModel);
}
