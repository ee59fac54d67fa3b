/*
 * Parses a small level written in relaxed JSON, with unquoted keys and strings, through a temp
 * file at a scale of 100. It checks the points, ground mesh, border segments and game objects that
 * come out. It also checks which exceptions a missing key or a bad wheel size throws.
 */
package com.bramenia.rope.screen.level.loader;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;

import org.junit.jupiter.api.Test;

import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.math.Vector2;
import com.bramenia.rope.screen.level.loader.data.DrumData;
import com.bramenia.rope.screen.level.loader.data.GroundBorder;
import com.bramenia.rope.screen.level.loader.data.GroundType;
import com.bramenia.rope.screen.level.loader.data.LevelData;
import com.bramenia.rope.screen.level.loader.data.StarData;
import com.bramenia.rope.screen.level.loader.data.WheelData;
import com.bramenia.rope.utils.Node;

class LevelParserTest
{
    private static final String LEVEL = "{"
        + "meshes:[{vertices:[[0,0],[8,0],[8,2],[4,3],[0,2]], materials:[rock,electric_blue],"
        + "  polygons:[0,1,2, 0,2,3, 0,3,4], chains:[{verts:[0,1,2,3,4], regions:[0,0, 1,2]}]}],"
        + "statics:[{rot:0.5, texture:rock1, center:[0.5,0.5], pos:[1,1], size:[2,1]}],"
        + "gameobjects:["
        + "  {type:star, pos:[2,4], rot:0},"
        + "  {type:drum, pos:[5,5], rot:0, velocity:45},"
        + "  {type:wheel, pos:[6,5], rot:0, velocity:-30, size:large},"
        + "  {type:spikes, pos:[0,0], rot:0}],"
        + "start:[3,5], exit:[[7,2],[8,4]]}";

    /**
     * The parser takes a FileHandle, so the text is written to a temp file that is deleted when
     * the JVM exits.
     */
    private static LevelData parse (String json) throws Exception {
        File file = File.createTempFile("level", ".json");
        file.deleteOnExit();
        Files.writeString(file.toPath(), json);
        return LevelParser.parseLevel(new FileHandle(file), 100f);
    }

    @Test
    void readsALevelFileIntoLevelData () throws Exception {
        LevelData level = parse(LEVEL);

        // Positions are multiplied by the scale: start [3,5] becomes (300,500), and the exit pair
        // [7,2] and [8,4] gives endMin (700,200) and endMax (800,400).
        assertEquals(new Vector2(300, 500), level.startPoint);
        assertEquals(new Vector2(700, 200), level.endMin);
        assertEquals(new Vector2(800, 400), level.endMax);
        // Mesh vertex 2 is [8,2], so it becomes (800,200).
        assertEquals(new Vector2(800, 200), level.groundRegions.first().vertices.get(2));
        assertEquals(1, level.staticImages.size);

        // The second segment closes the chain back on its first vertex, and its material makes it
        // electric.
        GroundBorder border = level.groundRegions.first().borders.first();
        assertEquals(GroundType.Normal, border.segments.get(0).type);
        assertArrayEquals(new short[]{0, 1, 2}, border.segments.get(0).indices);
        assertEquals(GroundType.Electric, border.segments.get(1).type);
        assertArrayEquals(new short[]{2, 3, 4, 0}, border.segments.get(1).indices);

        assertTrue(level.gameObjects.get(0) instanceof StarData);
        assertEquals(new Vector2(200, 400), level.gameObjects.get(0).position);
        // Velocity is not scaled: 45 stays 45 while positions are multiplied by 100.
        assertEquals(45f, ((DrumData)level.gameObjects.get(1)).angularVelocity);
        // The lower-case size text maps to the upper-case enum constant.
        assertEquals(WheelData.Size.LARGE, ((WheelData)level.gameObjects.get(2)).size);
        // An unknown type is kept as a null entry.
        assertNull(level.gameObjects.get(3));
    }

    @Test
    void missingKeyOrUnknownWheelSizeIsRejected () {
        // Removing the start key leaves the rest valid, so the throw comes from the missing key
        // alone.
        assertThrows(Node.InvalidNodeException.class, () -> parse(LEVEL.replace("start:[3,5], ", "")));
        assertThrows(IllegalArgumentException.class, () -> parse(LEVEL.replace("size:large", "size:huge")));
    }
}
