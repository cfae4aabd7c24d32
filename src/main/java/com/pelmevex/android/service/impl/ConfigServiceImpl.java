/*
 * Loads the app's module settings from a properties file in the assets and turns them into a
 * ConfigModel of five module strings and a format id. getConfigIds parses each module string with
 * AutogenStringUtil.getStr and merges the positive ids, keeping first-seen order and dropping
 * duplicates. The no-argument getConfigIds rereads the file on every call. isLocalApp only
 * compares the format id with ConfigConstant.LOCAL_FORMAT_ID.
 */
package com.pelmevex.android.service.impl;

import android.content.Context;

import com.pelmevex.android.base.model.ConfigModel;
import com.pelmevex.android.service.ConfigService;
import com.pelmevex.android.util.AutogenStringUtil;
import com.pelmevex.ui.constant.ConfigConstant;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

/**
 * Reads the configuration from the properties file that ships in the app's assets.
 */
public class ConfigServiceImpl implements ConfigService {
    private static final String CONFIG_FILE = "autogen_config.properties";

    private Context context;

    public ConfigServiceImpl(Context context) {
        this.context = context;
    }

    @Override
    public ConfigModel getConfigModel2() {
        Properties properties = new Properties();
        try {
            InputStream in = context.getAssets().open(CONFIG_FILE);
            try {
                properties.load(in);
            } finally {
                // Closing in finally releases the asset stream even when load fails.
                in.close();
            }
        } catch (IOException e) {
            // A missing or unreadable file stops the caller with an unchecked error instead of
            // yielding a model with empty settings.
            throw new IllegalStateException("the app's configuration can't be read", e);
        }
        ConfigModel configModel = new ConfigModel();
        configModel.setModule0(properties.getProperty("module0"));
        configModel.setModule1(properties.getProperty("module1"));
        configModel.setModule2(properties.getProperty("module2"));
        configModel.setModule3(properties.getProperty("module3"));
        configModel.setModule4(properties.getProperty("module4"));
        // An absent formatId counts as 0, and trim lets a value such as " 3 " parse. A non-numeric
        // value throws NumberFormatException.
        configModel.setFormatId(Integer.parseInt(properties.getProperty("formatId", "0").trim()));
        return configModel;
    }

    @Override
    public List<Integer> getConfigIds(ConfigModel configModel) {
        List<Integer> ids = new ArrayList<Integer>();
        String[] modules = { configModel.getModule0(), configModel.getModule1(),
                configModel.getModule2(), configModel.getModule3(), configModel.getModule4() };
        for (String module : modules) {
            for (Integer id : AutogenStringUtil.getStr(module)) {
                // Zero and negative ids are skipped, and contains keeps each id once. For example,
                // module0 giving [3, 0, 5] and module1 giving [5, 7] yields [3, 5, 7].
                if (id > 0 && !ids.contains(id)) {
                    ids.add(id);
                }
            }
        }
        return ids;
    }

    @Override
    public List<Integer> getConfigIds() {
        // Every call reloads and reparses the properties file.
        return getConfigIds(getConfigModel2());
    }

    @Override
    public boolean isLocalApp(ConfigModel configModel) {
        return configModel.getFormatId() == ConfigConstant.LOCAL_FORMAT_ID;
    }
}
