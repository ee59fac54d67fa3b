/*
 * Turns the pack list JSON into a GameInfo. Node converts the parsed tree into maps and arrays.
 * Each pack's theme name is looked up in the shared themes map and parsed, then its levels are
 * read. Packs and levels keep their order from the file.
 */
package com.bramenia.rope.model;

import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.JsonReader;
import com.badlogic.gdx.utils.OrderedMap;
import com.bramenia.rope.utils.Node;

/**
 * Reads the pack list: { themes: { name: { icon, atlas, bgGradient, bgParallax, ground,
 * groundColor, borderColor, contentColor } }, packs: [ { id, theme, levels: [ { id, path,
 * timeLimit, timeLimitHard, stars } ] } ] }. Times are in milliseconds, colours are "RRGGBB".
 */
public class GameInfoParser
{
    @SuppressWarnings("unchecked")
    public static GameInfo parseGameInfo( FileHandle file )
    {
        // This check runs only when the JVM is started with -ea, unlike the Preconditions checks
        // used elsewhere.
        assert file != null;

        JsonReader jsonReader = new JsonReader();
        // The root must be a JSON object, which arrives as an OrderedMap; any other root fails
        // this cast.
        OrderedMap<String, Object> gameNode = (OrderedMap<String, Object>) Node.fromJson( jsonReader.parse( file ) );

        OrderedMap<String, Object> themesNode = Node.getMap( gameNode, "themes" );
        Array<Object> packsNode = Node.getArray( gameNode, "packs" );

        Array<LevelPackInfo> packs = new Array<>( packsNode.size );
        for ( Object packNodeObj : packsNode )
        {
            // Each pack parses its theme again, so packs that name the same theme get separate
            // LevelThemeInfo objects.
            OrderedMap<String, Object> packNode = (OrderedMap<String, Object>) packNodeObj;
            // A theme name that is not in "themes" throws, like any missing key.
            LevelThemeInfo theme = parseTheme( Node.getMap( themesNode, Node.getString( packNode, "theme" ) ) );
            Array<LevelInfo> levels = parseLevels( Node.getArray( packNode, "levels" ) );
            packs.add( new LevelPackInfo( Node.getString( packNode, "id" ), theme, levels ) );
        }
        return new GameInfo( packs );
    }

    private static LevelThemeInfo parseTheme( OrderedMap<String, Object> node )
    {
        // The argument order must match LevelThemeInfo's constructor; the three colours go through
        // getColor and the rest stay strings.
        return new LevelThemeInfo(
            Node.getString( node, "icon" ),
            Node.getString( node, "atlas" ),
            Node.getString( node, "bgGradient" ),
            Node.getString( node, "bgParallax" ),
            Node.getString( node, "ground" ),
            Node.getColor( node, "groundColor" ),
            Node.getColor( node, "borderColor" ),
            Node.getColor( node, "contentColor" ) );
    }

    @SuppressWarnings("unchecked")
    private static Array<LevelInfo> parseLevels( Array<Object> levelsNode )
    {
        Array<LevelInfo> levels = new Array<>( levelsNode.size );
        for ( Object levelNodeObj : levelsNode )
        {
            OrderedMap<String, Object> node = (OrderedMap<String, Object>) levelNodeObj;
            levels.add( new LevelInfo(
                Node.getString( node, "id" ),
                Node.getString( node, "path" ),
                Node.getLong( node, "timeLimit" ),
                Node.getLong( node, "timeLimitHard" ),
                Node.getInt( node, "stars" ) ) );
        }
        return levels;
    }
}
