package com.bramenia.rope.screen.level;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.utils.Array;
import com.bramenia.rope.assets.IAssetProvider;
import com.bramenia.rope.model.LevelThemeInfo;
import com.bramenia.rope.physics.PhysWorld;
import com.bramenia.rope.screen.level.loader.data.CannonData;
import com.bramenia.rope.screen.level.loader.data.CrateData;
import com.bramenia.rope.screen.level.loader.data.DirectionCorrectorData;
import com.bramenia.rope.screen.level.loader.data.DrumBallData;
import com.bramenia.rope.screen.level.loader.data.DrumData;
import com.bramenia.rope.screen.level.loader.data.ElectricAttractorData;
import com.bramenia.rope.screen.level.loader.data.GameObjectData;
import com.bramenia.rope.screen.level.loader.data.GroundRegion;
import com.bramenia.rope.screen.level.loader.data.LevelData;
import com.bramenia.rope.screen.level.loader.data.MineData;
import com.bramenia.rope.screen.level.loader.data.StarData;
import com.bramenia.rope.screen.level.loader.data.WheelData;
import com.bramenia.rope.utils.RectangleUtils;

/**
 * Fills a stage and physics world with the actors of one level, then returns the ball and finish
 * to the caller.
 */
public class LevelBuilder {

    private Stage m_stage;
    private PhysWorld m_world;
    private IAssetProvider m_assetProvider;

    /**
     * @param stage not null stage to add actors to
     * @param world not null physics world to create physics objects there
     * @param assetProvider not null asset provider to get assets
     */
    public LevelBuilder(Stage stage, PhysWorld world, IAssetProvider assetProvider) {
        assert stage != null;
        assert world != null;
        assert assetProvider != null;

        m_stage = stage;
        m_world = world;
        m_assetProvider = assetProvider;
    }

    /**
     * @param levelData not null level data
     * @param levelTheme not null theme
     * @return new not null level environment
     */
    public LevelEnvironment buildLevel(LevelData levelData, LevelThemeInfo levelTheme) {
        assert levelData != null;
        assert levelTheme != null;

        // The theme atlas supplies the backdrop gradient and the static images.
        TextureAtlas themeAtlas = m_assetProvider.getTextureAtlas(levelTheme.atlasName);

        // create backdrop
        BackdropActor.IAimer backdropAimer = new BackdropActor.CameraAimer(m_stage);
        Texture cloudsTexture = m_assetProvider.getCommonTexture(levelTheme.bgParallaxTexture);
        TextureAtlas.AtlasRegion gradientTexture = themeAtlas.findRegion(levelTheme.bgGradientTexture);
        BackdropActor skyActor = new BackdropActor(backdropAimer, null, gradientTexture, cloudsTexture, 2.0f);
        // The backdrop is added to the stage before the layer groups, so it is drawn behind all of
        // them.
        m_stage.addActor(skyActor);

        // create level groups
        Group finishLayer = new Group();
        Group groundLayer = new Group();
        Group staticImagesLayer = new Group();
        Group gameObjectsLayer = new Group();
        Group ballLayer = new Group();

        // The order of these additions is the drawing order: finish at the bottom, then ground,
        // static images, game objects, and the ball on top.
        m_stage.addActor(finishLayer);
        m_stage.addActor(groundLayer);
        m_stage.addActor(staticImagesLayer);
        m_stage.addActor(gameObjectsLayer);
        m_stage.addActor(ballLayer);

        // The ball is created first because the finish, ground, electric tracks and several game
        // objects take it as a parameter.
        BallActor ball = new BallActor(m_world, m_assetProvider, levelData.startPoint, levelTheme);
        ballLayer.addActor(ball);

        // create finish
        Rectangle finishRect = RectangleUtils.create(levelData.endMin, levelData.endMax);
        FinishActor finish = new FinishActor(m_assetProvider, finishRect, ball);
        finishLayer.addActor(finish);

        // The ground, which accepts any rope hit, is built before the initial rope is thrown
        // straight up.
        GroundActor ground = createGround(levelTheme, levelData.groundRegions, ball);
        groundLayer.addActor(ground);

        Vector2 upDirection = new Vector2(0, 1);
        ball.throwRope(upDirection, true);

        // create static actors
        StaticImagesActor staticImagesActor = new StaticImagesActor(levelData.staticImages, themeAtlas);
        staticImagesLayer.addActor(staticImagesActor);

        // create game objects
        createGameObjects(gameObjectsLayer, levelData.gameObjects, ball);

        return new LevelEnvironment(ball, finish);
    }

    /**
     * Creates game objects for level
     * @param group not null group to add actors to it
     * @param objectsData not null objects data
     * @param ball not null ball
     */
    private void createGameObjects(Group group, Array<GameObjectData> objectsData, BallActor ball) {
        for (int i = 0; i < objectsData.size; ++i) {
            GameObjectData objectData = objectsData.get(i);

            // Data types with no matching branch give null and are skipped without error.
            Actor objectActor = createGameObject(objectData, ball);
            if (objectActor != null) {
                group.addActor(objectActor);
            }
        }
    }

    /**
     * Creates game object actor based on object data
     * @param objectData not null object data
     * @param ball not null ball
     * @return actor
     */
    private Actor createGameObject(GameObjectData objectData, BallActor ball) {
        // The instanceof chain checks types in order, so a subclass of an earlier data type takes
        // that earlier branch. A new data type needs its own branch or it is silently dropped.
        Actor actor;
        if (objectData instanceof MineData) {
            actor = new MineActor(m_assetProvider, m_world, objectData.position);
        } else if (objectData instanceof StarData) {
            actor = new StarActor(m_assetProvider, m_world, ball, objectData.position);
        } else if (objectData instanceof DrumData) {
            DrumData drumData = (DrumData)objectData;
            actor = new DrumActor(m_assetProvider, m_world, drumData);
        } else if (objectData instanceof DrumBallData) {
            actor = new DrumBallActor(m_assetProvider, m_world, objectData.position);
        } else if (objectData instanceof WheelData) {
            WheelData wheelData = (WheelData)objectData;
            actor = new Wheel(m_assetProvider, m_world, wheelData);
        } else if (objectData instanceof CannonData) {
            CannonData cannonData = (CannonData)objectData;
            actor = new Cannon(m_assetProvider, m_world, ball, cannonData);
        } else if (objectData instanceof ElectricAttractorData) {
            actor = new ElectricAttractorActor(m_assetProvider, m_world, objectData.position, ball);
        } else if (objectData instanceof DirectionCorrectorData) {
            DirectionCorrectorData directionCorrectorData = (DirectionCorrectorData)objectData;
            actor = new DirectionCorrectorActor(m_assetProvider, ball, directionCorrectorData);
        } else if (objectData instanceof CrateData) {
            actor = new CrateActor(m_assetProvider, m_world, (CrateData)objectData);
        } else {
            actor = null;
        }
        return actor;
    }

    /**
     * Creates ground actor for level, ground from ground regions
     * @param theme not null theme for ground
     * @param regions not null collection of regions
     * @param ball not null ball for ball collisions
     * @return ground actor with all regions added
     */
    private GroundActor createGround(LevelThemeInfo theme, Array<GroundRegion> regions, BallActor ball) {
        assert theme != null;
        assert regions != null;
        assert ball != null;

        // Every ground border is drawn 10 units thick.
        GroundActor groundActor = new GroundActor(m_assetProvider, m_world, ball, theme, 10.0f);
        for (int i = 0; i < regions.size; ++i) {
            GroundRegion region = regions.get(i);
            groundActor.addRegion(region);
        }
        return groundActor;
    }

}
