/*
 * Parses a body file's rigidBodies list once into models keyed by name, then builds fixtures from
 * a model on demand. attachFixture scales each stored vertex and circle by the image width in
 * world units and subtracts the scaled origin. It then creates one fixture per shape, each with a
 * fresh engine shape, and leaves the caller's fixture definition as it found it.
 */
package com.bramenia.rope.physics;

import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.math.Circle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.JsonReader;
import com.badlogic.gdx.utils.JsonValue;
import com.badlogic.gdx.utils.ObjectMap;
import com.bramenia.rope.utils.Preconditions;

/**
 * Reads a body file: named bodies made of convex polygons and circles, in coordinates where the
 * image width is 1. The parsed bodies are never changed, so one loader serves every body built
 * from the file.
 */
public class PhysBodyLoader {
	/**
	 * ObjectMap.put replaces an existing entry, so when two bodies share a name, the later one in
	 * the file wins.
	 */
	private final ObjectMap<String, BodyModel> m_bodies = new ObjectMap<String, BodyModel>();

	public PhysBodyLoader(FileHandle file) {
		Preconditions.checkNotNull(file);

		JsonValue root = new JsonReader().parse(file);
		// require throws when rigidBodies is missing, so such a file fails in the constructor.
		for (JsonValue body : root.require("rigidBodies")) {
			BodyModel model = readBody(body);
			m_bodies.put(model.name, model);
		}
	}

	/**
	 * Creates one fixture per polygon and circle of the named body. Shapes are scaled by scale
	 * (the image width in world units) and moved so the body's origin lands on the body position.
	 * fd supplies the other fixture values; its shape is restored afterwards.
	 */
	public void attachFixture(PhysBody body, String name, PhysFixtureDef fd, float scale) {
		Preconditions.checkNotNull(body);
		Preconditions.checkNotNull(name);
		Preconditions.checkNotNull(fd);

		BodyModel model = m_bodies.get(name);
		if (model == null) {
			throw new RuntimeException("body '" + name + "' not found.");
		}

		PhysEngine engine = body.getWorld().getEngine();
		// Example: an origin of (0.5, 0.2) with scale 4 gives (2, 0.8), and a vertex at (1, 0.2)
		// then lands at (2, 0).
		float originX = model.origin.x * scale;
		float originY = model.origin.y * scale;
		PhysShape givenShape = fd.shape;

		// The fixture keeps the shape it was made with, so every fixture gets a new shape. Index
		// loops, because libGDX reuses an Array's iterator and this model is shared.
		for (int p = 0; p < model.polygons.size; p++) {
			Vector2[] polygon = model.polygons.get(p);
			// A new array for each fixture, so the shared model's vertices are never written.
			Vector2[] vertices = new Vector2[polygon.length];
			for (int i = 0; i < polygon.length; i++) {
				vertices[i] = new Vector2(polygon[i].x * scale - originX, polygon[i].y * scale - originY);
			}

			PhysPolygonShape shape = engine.createPolygonShape();
			shape.set(vertices);
			fd.shape = shape;
			body.createFixture(fd);
		}

		// Circle centres are in the same frame as the polygons, so they are moved by the origin
		// too.
		for (int c = 0; c < model.circles.size; c++) {
			Circle circle = model.circles.get(c);
			PhysCircleShape shape = engine.createCircleShape();
			shape.setRadius(circle.radius * scale);
			// The circle is placed at its scaled centre minus the scaled origin, exactly as the
			// vertices are.
			shape.setPosition(new Vector2(circle.x * scale - originX, circle.y * scale - originY));
			fd.shape = shape;
			body.createFixture(fd);
		}

		fd.shape = givenShape;
	}

	private static BodyModel readBody(JsonValue body) {
		// getString without a default throws when the name is missing.
		BodyModel model = new BodyModel(body.getString("name"));

		JsonValue origin = body.require("origin");
		model.origin.set(origin.getFloat("x"), origin.getFloat("y"));

		// A body may have no polygons or no circles; a missing list counts as empty.
		JsonValue polygons = body.get("polygons");
		if (polygons != null) {
			for (JsonValue polygon : polygons) {
				// polygon.size is the number of children, so the array holds exactly the listed
				// vertices.
				Vector2[] vertices = new Vector2[polygon.size];
				int i = 0;
				for (JsonValue vertex : polygon) {
					vertices[i++] = new Vector2(vertex.getFloat("x"), vertex.getFloat("y"));
				}
				model.polygons.add(vertices);
			}
		}

		JsonValue circles = body.get("circles");
		if (circles != null) {
			for (JsonValue circle : circles) {
				// Circles use the keys cx, cy and r, unlike the x and y of polygon vertices.
				model.circles.add(new Circle(circle.getFloat("cx"), circle.getFloat("cy"), circle.getFloat("r")));
			}
		}

		return model;
	}

	/**
	 * One body of the file, in image-width units.
	 */
	private static final class BodyModel {
		final String name;
		final Vector2 origin = new Vector2();
		/**
		 * Each entry is the vertex list of one polygon.
		 */
		final Array<Vector2[]> polygons = new Array<Vector2[]>();
		final Array<Circle> circles = new Array<Circle>();

		BodyModel(String name) {
			this.name = name;
		}
	}
}
