package com.garlatro.emoji.config;

import com.garlatro.base.config.CommonConfig;

/**
 * Where the emoji packs live: each pack is unzipped into its own folder (the default pack "0"
 * from the app's assets) under EMOJI_ZIP_PATH.
 */
public interface EmojiConstants {
    String EMOJI_ZIP_PATH = CommonConfig.Tmail_File_Path.DIR_APP_FILE_NAME + "/emoji";
}
