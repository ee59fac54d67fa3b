/*
 * Reads a level JSON file into a LevelData, multiplying positions and lengths by scale. parseLevel
 * parses the file with the libGDX JsonReader and converts the tree through Node.fromJson into
 * OrderedMap and Array values. It then builds ground regions from "meshes", static images from
 * "statics" and game objects from "gameobjects", plus the start point and exit box from "start"
 * and "exit". Every helper is a static function that reads fixed keys and casts the untyped nodes,
 * so a node of another shape fails at a cast or an element access rather than with a descriptive
 * error.
 */
package com.bramenia.rope.screen.level.loader;

import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.JsonReader;
import com.badlogic.gdx.utils.OrderedMap;
import com.bramenia.rope.screen.level.loader.data.CannonData;
import com.bramenia.rope.screen.level.loader.data.CrateData;
import com.bramenia.rope.screen.level.loader.data.DirectionCorrectorData;
import com.bramenia.rope.screen.level.loader.data.DrumBallData;
import com.bramenia.rope.screen.level.loader.data.DrumData;
import com.bramenia.rope.screen.level.loader.data.ElectricAttractorData;
import com.bramenia.rope.screen.level.loader.data.GameObjectData;
import com.bramenia.rope.screen.level.loader.data.GroundBorder;
import com.bramenia.rope.screen.level.loader.data.GroundBorderSegment;
import com.bramenia.rope.screen.level.loader.data.GroundRegion;
import com.bramenia.rope.screen.level.loader.data.GroundType;
import com.bramenia.rope.screen.level.loader.data.LevelData;
import com.bramenia.rope.screen.level.loader.data.MineData;
import com.bramenia.rope.screen.level.loader.data.StarData;
import com.bramenia.rope.screen.level.loader.data.StaticImage;
import com.bramenia.rope.screen.level.loader.data.WheelData;
import com.bramenia.rope.utils.ArrayUtils;
import com.bramenia.rope.utils.Node;

public class LevelParser
{
    /**
     * scale applies to coordinates and lengths only. Rotations, angular velocities and the static
     * image center keep their file values.
     */
    public static LevelData parseLevel(FileHandle file, float scale)
    {
        assert file != null;

        JsonReader jsonReader = new JsonReader();
        OrderedMap<String, Object> levelNode = (OrderedMap<String, Object>)Node.fromJson(jsonReader.parse(file));

        Array<Object> meshesNode = Node.getArray(levelNode, "meshes");
        Array<GroundRegion> groundRegions = parseGroundRegions(meshesNode, scale);

        Array<Object> staticsNode = Node.getArray(levelNode, "statics");
        Array<StaticImage> staticImages = parseStaticImages(staticsNode, scale);

        Array<Object> gameObjectsNode = Node.getArray(levelNode, "gameobjects");
        Array<GameObjectData> gameObjects = parseGameObjects(gameObjectsNode, scale);

        // "start" is a two-number array [x, y], both scaled.
        Array<Float> startNode = Node.getArray(levelNode, "start");
        float startX = startNode.get(0) * scale;
        float startY = startNode.get(1) * scale;
        Vector2 startPoint = new Vector2(startX, startY);

        // "exit" holds two points, used as the minimum and maximum corners passed to LevelData,
        // both scaled.
        Array<Object> exitNode = Node.getArray(levelNode, "exit");
        Array<Float> exitMinNode = Node.getArray(exitNode, 0);
        Array<Float> exitMaxNode = Node.getArray(exitNode, 1);

        Vector2 exitMin = new Vector2(exitMinNode.get(0) * scale, exitMinNode.get(1) * scale);
        Vector2 exitMax = new Vector2(exitMaxNode.get(0) * scale, exitMaxNode.get(1) * scale);

        return new LevelData(groundRegions, staticImages, gameObjects, startPoint, exitMin, exitMax);
    }

    /**
     * Keeps file order and adds exactly one entry per node, including null for an unrecognised
     * type, so the result size equals the node count.
     */
    private static Array<GameObjectData> parseGameObjects(Array<Object> gameObjectsNode, float scale)
    {
        Array<GameObjectData> gameObjects = new Array<>(gameObjectsNode.size);
        for(int i = 0; i < gameObjectsNode.size; ++i)
        {
            Object gameObjectNodeObj = gameObjectsNode.get(i);
            OrderedMap<String, Object> gameObjectNode = (OrderedMap<String, Object>)gameObjectNodeObj;
            GameObjectData gameObject = parseGameObject(gameObjectNode, scale);
            gameObjects.add(gameObject);
        }

        return gameObjects;
    }

    /**
     * type selects the subclass. pos and rot are filled in afterwards only when a subclass was
     * created, so a null result is returned untouched.
     */
    private static GameObjectData parseGameObject(OrderedMap<String, Object> node, float scale)
    {
        String type = Node.getString(node, "type");
        GameObjectData gameObject = parseParticularGameObject(type, node, scale);
        if(gameObject != null)
        {
            initGameObject(gameObject, node, scale);
        }
        return gameObject;
    }

    /**
     * Matching is exact and case-sensitive. Drum, wheel and direction-corrector read extra keys,
     * the other known types are created empty, and any other string yields null rather than an
     * error.
     */
    private static GameObjectData parseParticularGameObject(String type, OrderedMap<String, Object> node, float scale)
    {
        return type.equals("mine") ? new MineData() :
                type.equals("star") ? new StarData() :
                type.equals("drum") ? parseDrum(node) :
                type.equals("drum-ball") ? new DrumBallData() :
                type.equals("wheel") ? parseWheel(node) :
                type.equals("cannon") ? new CannonData() :
                type.equals("electric-attractor") ? new ElectricAttractorData() :
                type.equals("direction-corrector") ? parseDirectionCorrector(node, scale) :
                type.equals("crate") ? new CrateData() : null;
    }

    /**
     * pos is scaled; rot is stored as read.
     */
    private static void initGameObject(GameObjectData object, OrderedMap<String, Object> node, float scale)
    {
        assert node != null;
        assert scale > 0.0f;

        Array<Float> positionNode = Node.getArray(node, "pos");
        object.position = parsePoint(positionNode, scale);

        object.rotation = Node.getFloat(node, "rot");
    }

    /**
     * length is scaled like positions: a length of 4 with scale 0.5 gives 2.
     */
    private static DirectionCorrectorData parseDirectionCorrector(OrderedMap<String, Object> node, float scale)
    {
        DirectionCorrectorData data = new DirectionCorrectorData();
        data.length = Node.getFloat(node, "length") * scale;
        return data;
    }

    private static DrumData parseDrum(OrderedMap<String, Object> node)
    {
        DrumData drumData = new DrumData();
        // velocity is stored as angularVelocity without scaling.
        drumData.angularVelocity = Node.getFloat(node, "velocity");

        return drumData;
    }

    private static WheelData parseWheel(OrderedMap<String, Object> node)
    {
        WheelData wheelData = new WheelData();
        wheelData.angularVelocity = Node.getFloat(node, "velocity");

        // size must be a string parseWheelSize accepts, or parsing the whole level throws.
        String sizeStr = Node.getString(node, "size");
        wheelData.size = parseWheelSize(sizeStr);

        return wheelData;
    }

    /**
     * Accepts only "small", "medium" and "large", in exact case; anything else throws
     * IllegalArgumentException.
     */
    private static WheelData.Size parseWheelSize(String value)
    {
        assert value != null;
        WheelData.Size size;
        if(value.equals("small"))
        {
            size = WheelData.Size.SMALL;
        }
        else if(value.equals("medium"))
        {
            size = WheelData.Size.MEDIUM;
        }
        else if(value.equals("large"))
        {
            size = WheelData.Size.LARGE;
        }
        else
        {
            throw new IllegalArgumentException("unknown value");
        }

        return size;
    }

    private static Array<StaticImage> parseStaticImages(Array<Object> staticImagesNode, float scale)
    {
        assert staticImagesNode != null;
        assert scale > 0.0f;

        // One StaticImage per entry, in file order.
        Array<StaticImage> images = new Array<>(staticImagesNode.size);

        for(Object staticImageNodeObj : staticImagesNode)
        {
            OrderedMap<String, Object> staticImageNode = (OrderedMap<String, Object>)staticImageNodeObj;
            StaticImage staticImage = parseStaticImage(staticImageNode, scale);
            images.add(staticImage);
        }

        return images;
    }

    private static StaticImage parseStaticImage(OrderedMap<String, Object> node, float scale)
    {
        assert node != null;
        assert scale > 0.0f;
        float rotation = Node.getFloat(node, "rot");

        String texture = Node.getString(node, "texture");
        // center is parsed with a factor of 1, so it stays in file units while pos and size are
        // scaled.
        Vector2 center = parsePoint(Node.getArray(node, "center"), 1.0f);

        Array<Float> positionNode = Node.getArray(node, "pos");
        Vector2 position = parsePoint(positionNode, scale);

        Array<Float> sizeNode = Node.getArray(node, "size");
        Vector2 size = parsePoint(sizeNode, scale);

        return new StaticImage(texture, center, position, rotation, size.x, size.y);
    }

    /**
     * Reads the first two elements as x and y. Extra elements are ignored, and fewer than two fail
     * at get.
     */
    private static Vector2 parsePoint(Array<Float> node, float scale)
    {
        assert node != null;
        assert scale > 0.0f;

        float x = node.get(0) * scale;
        float y = node.get(1) * scale;
        return new Vector2(x, y);
    }

    private static Array<GroundRegion> parseGroundRegions(Array<Object> meshesNode, float scale)
    {
        assert meshesNode != null;

        Array<GroundRegion> regions = new Array<>(meshesNode.size);

        for(Object meshNodeObj : meshesNode)
        {
            OrderedMap<String, Object> meshNode = (OrderedMap<String, Object>)meshNodeObj;
            GroundRegion regionDef = parseMeshRegion(meshNode, scale);
            regions.add(regionDef);
        }

        return regions;
    }

    /**
     * A mesh holds vertices, a list of material names, a flat polygons index list and chains. The
     * chains refer to materials by index, which is why materials is passed down to them.
     */
    private static GroundRegion parseMeshRegion(OrderedMap<String, Object> meshNode, float scale)
    {
        assert meshNode != null;

        Array<Object> verticesNodeArray = Node.getArray(meshNode, "vertices");
        Array<Vector2> vertices = parseVertices(verticesNodeArray, scale);

        Array<String> materials = Node.getArray(meshNode, "materials");

        Array<Float> polygons = Node.getArray(meshNode, "polygons");
        short[] indices = parseIndices(polygons);

        Array<Object> chainsNode = Node.getArray(meshNode, "chains");
        Array<GroundBorder> bordersDef = parseChains(chainsNode, materials);

        return new GroundRegion(vertices, indices, bordersDef);
    }

    private static Array<GroundBorder> parseChains(Array<Object> chainNodes, Array<String> materials)
    {
        Array<GroundBorder> borders = new Array<>(chainNodes.size);

        for(Object chainNodeObj : chainNodes)
        {
            OrderedMap<String, Object> chainNode = (OrderedMap<String, Object>)chainNodeObj;
            GroundBorder border = parseChain(chainNode, materials);
            borders.add(border);
        }

        return borders;
    }

    /**
     * verts lists vertex indices in border order. regions is a flat list of pairs [materialIndex,
     * start], where start is a position within verts.
     */
    private static GroundBorder parseChain(OrderedMap<String, Object> chainNode, Array<String> materials)
    {
        Array<Float> vertsNode = Node.getArray(chainNode, "verts");
        short[] indices = parseIndices(vertsNode);

        Array<Float> regionsNode = Node.getArray(chainNode, "regions");
        // Pairs are required; an odd count would make the loop read past the end.
        assert (regionsNode.size & 0x1) == 0;

        Array<GroundBorderSegment> segments = new Array<>(regionsNode.size);
        // Each segment runs from its own start through the next pair's start inclusive, so
        // neighbouring segments share their joint vertex. For example, with six verts and regions
        // [0, 0, 1, 3], the first segment copies positions 0 to 3 (end 4, exclusive).
        for(int i = 0; i < regionsNode.size; i += 2)
        {
            short material = regionsNode.get(i + 0).shortValue();
            GroundType groundType = getGroundType(materials, material);
            int start = regionsNode.get(i + 1).shortValue();
            int end;

            short[] segmentIndices;
            if(i + 2 < regionsNode.size)
            {
                // i + 3 is the next pair's start; adding 1 makes the copy include it.
                end = regionsNode.get(i + 3).shortValue() + 1;
                segmentIndices = ArrayUtils.copyOfRange(indices, start, end);
            }
            else
            {
                // The last segment wraps around. With a start of 3 and six verts, end is 7, giving
                // positions 3, 4 and 5 plus one more slot. That slot is then set to indices[0],
                // closing the loop at the chain's first vertex.
                end = vertsNode.size + 1;
                segmentIndices = ArrayUtils.copyOfRange(indices, start, end);
                segmentIndices[segmentIndices.length - 1] = indices[0];
            }

            GroundBorderSegment segment = new GroundBorderSegment(groundType, segmentIndices);
            segments.add(segment);
        }

        return new GroundBorder(segments);
    }

    private static GroundType getGroundType(Array<String> materials, short materialIndex)
    {
        assert materialIndex < materials.size;

        // Any material name beginning with "electric", in that exact case, counts as electric
        // ground; every other name is normal.
        return materials.get(materialIndex).startsWith("electric") ? GroundType.Electric : GroundType.Normal;
    }

    private static Array<Vector2> parseVertices(Array<Object> verticesNodeArray, float scale)
    {
        Array<Vector2> vertices = new Array<>(verticesNodeArray.size);

        for(Object vertexNodeObj : verticesNodeArray)
        {
            // Each vertex node is an [x, y] pair, scaled like positions.
            Array<Float> vertexNode = (Array<Float>)vertexNodeObj;

            float x = vertexNode.get(0) * scale;
            float y = vertexNode.get(1) * scale;
            Vector2 vertex = new Vector2(x, y);
            vertices.add(vertex);
        }

        return vertices;
    }

    private static short[] parseIndices(Array<Float> node)
    {
        // Values arrive as Float and are narrowed with shortValue, which drops any fraction;
        // values above 32767 do not fit a short.
        short[] out = new short[node.size];
        for(int i = 0; i < node.size; ++i)
        {
            Float index = node.get(i);
            out[i] = index.shortValue();
        }

        return out;
    }
}
