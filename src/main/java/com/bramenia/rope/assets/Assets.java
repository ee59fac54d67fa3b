/*
 * Asset name constants. Atlas, shader, body and effect names have no extension, because
 * AssetManagerEx adds the folder and extension for those. Texture, sound and music names include
 * their extension, because those paths are just the folder plus the name.
 */
package com.bramenia.rope.assets;

public class Assets {

    // >>>> CONSTANTS

    public static final String ATLAS_MENU = "menu";
    /**
     * Used with AssetManagerEx's load and get methods for texture atlases.
     */
    public static final String ATLAS_COMMON = "common";

    /**
     * Used with loadCommonTexture and getCommonTexture, which look in the common images folder.
     */
    public static final String TEXTURE_CLOUDS = "clouds.png";
    public static final String TEXTURE_FINISH = "finish.png";
    public static final String TEXTURE_ELECTRIC_NOISE = "electric_noise.png";

    /**
     * AssetManagerEx adds the shaders folder and a .json extension to these names.
     */
    public static final String SHADER_LINE_RENDERER = "line_renderer";
    public static final String SHADER_TEXTURE = "texture";
    public static final String SHADER_UNIFORM_COLOR = "uniform_color";

    public static final String BODY_DRUM = "drum";

    /**
     * AssetManagerEx adds the particles folder and a .p extension to these names.
     */
    public static final String EFFECT_STAR = "star";
    public static final String EFFECT_DUST = "dust";
    public static final String EFFECT_EXPLOSION = "explosion";

    /**
     * Numbered variants can be passed together to getRandomSound.
     */
    public static final String SOUND_CANNON_SHOT_1 = "cannon_shot_1.wav";
    public static final String SOUND_CANNON_SHOT_2 = "cannon_shot_2.wav";
    public static final String SOUND_DROP_STAR = "drop_star.wav";
    public static final String SOUND_ELECTRICITY = "monorail.wav";
    public static final String SOUND_ELECTRICITY_IN = "in_grav_ray.wav";
    public static final String SOUND_ELECTRICITY_OUT = "out_grav_ray.wav";
    public static final String SOUND_HARPOON_FAIL_1 = "harpoon_fail_1.wav";
    public static final String SOUND_HARPOON_FAIL_2 = "harpoon_fail_2.wav";
    public static final String SOUND_HARPOON_SHOT_1 = "harpoon_shot_1.wav";
    public static final String SOUND_HARPOON_SHOT_2 = "harpoon_shot_2.wav";
    public static final String SOUND_HIT_BALL_1 = "hit_ball_1.wav";
    public static final String SOUND_HIT_BALL_2 = "hit_ball_2.wav";
    public static final String SOUND_MEDAL = "medal.wav";
    public static final String SOUND_MENU_BUTTON = "menu_button.wav";
    public static final String SOUND_MENU_CLOSE = "menu_close.wav";
    public static final String SOUND_MENU_OPEN = "menu_open.wav";
    public static final String SOUND_MINE_EXPLODE_1 = "mine_explode_1.wav";
    public static final String SOUND_MINE_EXPLODE_2 = "mine_explode_2.wav";
    public static final String SOUND_NEW_RECORD = "new_record.wav";
    public static final String SOUND_ROPE_BREAK = "rope_break.wav";
    public static final String SOUND_STARS_COUNTER = "stars_counter.wav";
    public static final String SOUND_TAKE_STAR = "take_star.wav";
    public static final String SOUND_TIMER_ABSTRACT = "timer_abstract.wav";
    public static final String SOUND_TIME_IS_OVER = "time_is_over.wav";

    /**
     * Used with loadMusic and getMusic, which add only the music folder.
     */
    public static final String MUSIC_MENU = "low_bitrate-one_sly_move.mp3";
    public static final String MUSIC_LEVEL = "low_bitrate-killing_time.mp3";


    // >>>> CONSTRUCTOR

    private Assets () { }

}
