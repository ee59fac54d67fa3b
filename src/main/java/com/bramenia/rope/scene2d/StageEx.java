/*
 * Sets up a stage on a screen viewport and, on dispose, walks the whole actor tree to dispose
 * every actor implementing Disposable before the stage's own disposal.
 */
package com.bramenia.rope.scene2d;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Disposable;
import com.badlogic.gdx.utils.viewport.ScreenViewport;

public class StageEx extends Stage
{
    public StageEx()
    {
        super(new ScreenViewport());
    }

    @Override
    public void dispose()
    {
        // Runs before super.dispose() so the actor tree is still walked as it stands.
        disposeActors(getActors());

        super.dispose();
    }

    // Private

    private static void disposeActors(Array<Actor> actors)
    {
        assert actors != null;

        for (int i = 0; i < actors.size; ++i)
        {
            Actor actor = actors.get(i);
            // Recursing first means a group's children are disposed before the group itself.
            if (actor instanceof Group)
            {
                Group group = (Group) actor;
                Array<Actor> children = group.getChildren();
                disposeActors(children);
            }

            if (actor instanceof Disposable)
            {
                Disposable disposableActor = (Disposable)actor;
                disposableActor.dispose();
            }
        }
    }
}
