/*
 * Builds a WorldData from a parsed JSON scene. It reads the world settings first, then every body
 * with its fixtures and shapes, every image, and every joint, each record carrying a
 * CustomProperties bag. Images are sorted with ImageComparator once all of them are read. Vectors
 * are read through one shared scratch Vector2, so callers copy the result with set before the next
 * read, and one instance must not serve two loads at once. load parses an internal file with a
 * fresh loader, and loadImages then attaches atlas regions to the images by file name.
 */
package com.fendalix;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.JsonReader;
import com.badlogic.gdx.utils.JsonValue;
import com.brivolix.loveball.utils.ImageComparator;

public class JsonLoader {

    /**
     * Scratch vector returned by loadVec2 and tryLoadVec2. Its contents change on every read.
     */
    final Vector2 v2 = new Vector2();

    /**
     * Missing x or y fields read as 0. A null node throws a NullPointerException, so required
     * vectors such as an image center must be present.
     */
    Vector2 loadVec2(JsonValue currentValue) {
        v2.x = currentValue.getFloat("x", 0);
        v2.y = currentValue.getFloat("y", 0);
        return v2;
    }

    /**
     * Returns null when the named child is absent, which lets callers keep their defaults.
     */
    Vector2 tryLoadVec2(JsonValue root, String name) {
        JsonValue temporaryValue = root.get(name);
        return temporaryValue == null ? null : loadVec2(temporaryValue);
    }

    public WorldData loadWorld(JsonValue worldRoot) {
        WorldData worldData = new WorldData();

        Vector2 vec2 = tryLoadVec2(worldRoot, "gravity");
        if (vec2 != null)
            worldData.gravity.set(vec2);

        // Absent flags default to false and absent iteration counts default to 1.
        worldData.allowSleep = worldRoot.getBoolean("allowSleep", false);
        worldData.autoClearForces = worldRoot.getBoolean("autoClearForces", false);
        worldData.positionIterations = worldRoot.getInt("positionIterations", 1);
        worldData.velocityIterations = worldRoot.getInt("velocityIterations", 1);

        // Children are walked through their next links, so records keep file order. That order
        // gives each body the index by which images name it.
        for (JsonValue currentValue = worldRoot.getChild("body"); currentValue != null; currentValue = currentValue.next) {
            worldData.appendBody(loadBody(currentValue));
        }
        for (JsonValue currentValue = worldRoot.getChild("image"); currentValue != null; currentValue = currentValue.next()) {
            worldData.appendImage(loadImageData(currentValue));
        }
        // Sorting runs only after all images are appended, so the comparator sees the whole list.
        worldData.getImageList().sort(new ImageComparator());
        for (JsonValue currentValue = worldRoot.getChild("joint"); currentValue != null; currentValue = currentValue.next) {
            worldData.appendJoint(loadJoint(currentValue));
        }
        // The world's Name property is its toString() text, since a world has no name field.
        CustomProperties properties = loadProperties(worldRoot.get("customProperties"), worldData.toString());
        worldData.setProperties(properties);
        return worldData;
    }

    BodyData loadBody(JsonValue bodyRoot) {
        BodyData bodyData = new BodyData();

        // Absent fields fall back to defaults: an empty name, type 0, gravityScale 1, massData-I
        // 0.1, and zero or false for everything else.
        bodyData.name = bodyRoot.getString("name", "");
        bodyData.type = bodyRoot.getInt("type", 0);
        bodyData.gravityScale = bodyRoot.getFloat("gravityScale", 1);
        bodyData.awake = bodyRoot.getBoolean("awake", false);
        bodyData.bullet = bodyRoot.getBoolean("bullet", false);
        bodyData.massDataI = bodyRoot.getFloat("massData-I", 0.1f);
        bodyData.angle = bodyRoot.getFloat("angle", 0);
        bodyData.angularDamping = bodyRoot.getFloat("angularDamping", 0);
        bodyData.angularVelocity = bodyRoot.getFloat("angularVelocity", 0);
        bodyData.linearDamping = bodyRoot.getFloat("linearDamping", 0);

        // Velocity and position keep the BodyData defaults when absent. set copies the values out
        // of the scratch vector.
        Vector2 vec2 = tryLoadVec2(bodyRoot, "linearVelocity");
        if (vec2 != null)
            bodyData.linearVelocity.set(vec2);
        vec2 = tryLoadVec2(bodyRoot, "position");
        if (vec2 != null)
            bodyData.position.set(vec2);

        for (JsonValue currentValue = bodyRoot.getChild("fixture"); currentValue != null; currentValue = currentValue.next) {
            bodyData.appendFixture(loadFixture(currentValue));
        }
        CustomProperties properties = loadProperties(bodyRoot.get("customProperties"), bodyData.name);
        bodyData.setProperties(properties);
        return bodyData;
    }

    ImageData loadImageData(JsonValue imageRoot) {
        ImageData imageData = new ImageData();

        // name, file and body are read with getters that take no default, so a missing key throws
        // an IllegalArgumentException. center is required too.
        imageData.name = imageRoot.getString("name");
        imageData.file = imageRoot.getString("file");
        imageData.opacity = imageRoot.getFloat("opacity", 1);
        imageData.scale = imageRoot.getFloat("scale", 1);
        imageData.angle = imageRoot.getFloat("angle", 0);
        imageData.bodyIndex = imageRoot.getInt("body");
        imageData.flipX = imageRoot.getBoolean("flip", false);
        Vector2 temp = loadVec2(imageRoot.get("center"));
        imageData.centerX = temp.x;
        imageData.centerY = temp.y;

        JsonValue temporaryValue = imageRoot.get("colorTint");
        if (temporaryValue != null) {
            float[] colorTint = JsonUtil.asFloatArray(temporaryValue);
            // Tint channels are stored as 0 to 255 and scaled to 0 to 1, e.g. [255, 128, 0, 255]
            // gives (1, about 0.502, 0, 1). At least four values are needed.
            imageData.color = new Color(colorTint[0] / 255,
                    colorTint[1] / 255,
                    colorTint[2] / 255,
                    colorTint[3] / 255);
        }

        // Corners are optional. cornerY needs at least as many values as cornerX, since drawing
        // indexes both arrays by cornerX's length.
        temporaryValue = imageRoot.get("corners");
        if (temporaryValue != null) {
            imageData.cornerX = JsonUtil.asFloatArray(temporaryValue.get("x"));
            imageData.cornerY = JsonUtil.asFloatArray(temporaryValue.get("y"));
        }
        CustomProperties properties = loadProperties(imageRoot.get("customProperties"), imageData.name);
        if (properties != null)
            imageData.setProperties(properties);
        imageData.cacheFileName();
        return imageData;
    }

    JointData loadJoint(JsonValue jointRoot) {
        JointData jointData = new JointData();

        jointData.name = jointRoot.getString("name", "");
        jointData.type = jointRoot.getString("type", "");
        // bodyA, bodyB, anchorA and anchorB are required. The other joint fields are optional.
        jointData.bodyA = jointRoot.getInt("bodyA");
        jointData.bodyB = jointRoot.getInt("bodyB");

        jointData.anchorA.set(loadVec2(jointRoot.get("anchorA")));
        jointData.anchorB.set(loadVec2(jointRoot.get("anchorB")));
        // Flags are stored only when true, so to readers of jointData an absent key and false look
        // the same.
        String[] names = {"collideConnected", "enableLimit", "enableMotor"};
        for (String name : names) {
            boolean b = jointRoot.getBoolean(name, false);
            if (b)
                jointData.add(name, true);
        }
        names = new String[]{
                "jointSpeed", "lowerLimit", "upperLimit", "refAngle",
                "motorSpeed", "maxMotorForce",
                "maxMotorTorque",
                "maxForce", "maxTorque",
                "length", "maxLength", "dampingRatio", "frequency",
                "correctionFactor"
        };
        for (String name : names) {
            // NaN marks an absent key: a float is stored only when its key exists, e.g. a joint
            // without lowerLimit gets no lowerLimit entry.
            float value = jointRoot.getFloat(name, Float.NaN);
            if (!Float.isNaN(value))
                jointData.add(name, value);
        }
        // renamed floats
        names = new String[]{"springDampingRatio", "dampingRatio",    // rename to "dampingRatio"
                "springFrequency", "frequency"};        // rename to "frequency"
        // The array holds pairs of a source key and the key it is stored under, hence the step of
        // 2. For example, springFrequency 4 is stored under frequency with the value 4.
        for (int i = 0; i < names.length; i += 2) {
            float value = jointRoot.getFloat(names[i], Float.NaN);
            if (!Float.isNaN(value))
                jointData.add(names[i + 1], value);
        }
        // vec2 properties
        Vector2 vec2 = tryLoadVec2(jointRoot, "localAxisA");
        if (vec2 != null) {
            jointData.setLocalAxisA(vec2);
        }
        CustomProperties customProperties = loadProperties(jointRoot.get("customProperties"), jointData.name);
        if (customProperties != null) {
            jointData.setProperties(customProperties);
        }
        return jointData;
    }

    ShapeData.Circle loadCircle(JsonValue circleRoot) {
        ShapeData.Circle c = new ShapeData.Circle();
        c.radius = circleRoot.getFloat("radius");
        // radius is required. An absent center leaves the circle's default center.
        Vector2 center = tryLoadVec2(circleRoot, "center");
        if (center != null)
            c.center.set(center);
        return c;
    }

    ShapeData.Polygon loadPolygon(JsonValue polygonRoot) {
        ShapeData.Polygon polygon = new ShapeData.Polygon();
        JsonValue verticesTemp = polygonRoot.get("vertices");
        if (verticesTemp != null) {
            float[] verticesX = JsonUtil.asFloatArray(verticesTemp.get("x"));
            float[] verticesY = JsonUtil.asFloatArray(verticesTemp.get("y"));
            polygon.vertices_x = verticesX;
            polygon.vertices_y = verticesY;
        }
        return polygon;
    }

    ShapeData.Chain loadChain(JsonValue chainRoot) {
        ShapeData.Chain chain = new ShapeData.Chain();
        JsonValue verticesTemp = chainRoot.get("vertices");
        if (verticesTemp != null) {
            float[] verticesX = JsonUtil.asFloatArray(verticesTemp.get("x"));
            float[] verticesY = JsonUtil.asFloatArray(verticesTemp.get("y"));
            chain.vertices_x = verticesX;
            chain.vertices_y = verticesY;
        }

        // Next and previous vertices are read only when their has-flag is true, so a flag without
        // its vector node throws.
        if (chainRoot.getBoolean("hasNextVertex", false)) {
            chain.setNextVertex(loadVec2(chainRoot.get("nextVertex")));
        }
        if (chainRoot.getBoolean("hasPrevVertex", false)) {
            chain.setPrevVertex(loadVec2(chainRoot.get("prevVertex")));
        }
        return chain;
    }

    /**
     * Shape keys are tried in the order circle, polygon, chain, and the first one present wins. A
     * fixture with none of them throws an IllegalArgumentException.
     */
    ShapeData loadShape(JsonValue fixtureRoot) {
        JsonValue temporaryValue = fixtureRoot.get("circle");
        if (temporaryValue != null) {
            return loadCircle(temporaryValue);
        }

        temporaryValue = fixtureRoot.get("polygon");
        if (temporaryValue != null) {
            return loadPolygon(temporaryValue);
        }

        temporaryValue = fixtureRoot.get("chain");
        if (temporaryValue != null) {
            return loadChain(temporaryValue);
        }
        throw new IllegalArgumentException("unknown fixture shape");
    }

    FixtureData loadFixture(JsonValue fixtureRoot) {
        FixtureData fixtureData = new FixtureData();

        fixtureData.name = fixtureRoot.getString("name");
        fixtureData.density = fixtureRoot.getFloat("density", 0);
        fixtureData.friction = fixtureRoot.getFloat("friction", 0);
        fixtureData.restitution = fixtureRoot.getFloat("restitution", 0);
        // Filter values are cast to short. The default mask 65535 becomes -1, with all 16 bits
        // set, so the fixture collides with every category.
        fixtureData.filter_categoryBits = (short) fixtureRoot.getInt("filter-categoryBits", 1);
        fixtureData.filter_maskBits = (short) fixtureRoot.getInt("filter-maskBits", 65535);
        fixtureData.filter_groupIndex = (short) fixtureRoot.getInt("filter-groupIndex", 0);
        fixtureData.sensor = fixtureRoot.getBoolean("sensor", false);
        fixtureData.shapeData = loadShape(fixtureRoot);
        fixtureData.properties = loadProperties(fixtureRoot.get("customProperties"), fixtureData.name);
        return fixtureData;
    }

    /**
     * Every bag starts with Name set to the given name, so a custom property called Name replaces
     * it. Each entry's type comes from the first of string, int, float, bool and vec2 that it
     * carries. An entry with none of these is not stored, and a null jsonValue yields a bag
     * holding only Name.
     */
    CustomProperties loadProperties(JsonValue jsonValue, String name) {
        CustomProperties properties = new CustomProperties();
        properties.put("Name", name);
        if (jsonValue != null) {
            for (JsonValue current = jsonValue.child(); current != null; current = current.next) {
                String n = current.getString("name");
                if (n.equals("lndex")) {
                    System.out.println("jlkjljl");
                }
                JsonValue prop = current.get("string");
                if (prop != null) {
                    properties.put(n, prop.asString());
                    continue;
                }
                prop = current.get("int");
                if (prop != null) {
                    properties.put(n, prop.asInt());
                    continue;
                }
                prop = current.get("float");
                if (prop != null) {
                    properties.put(n, prop.asFloat());
                    continue;
                }

                prop = current.get("bool");
                if (prop != null) {
                    properties.put(n, prop.asBoolean());
                    continue;
                }

                prop = current.get("vec2");
                if (prop != null) {
                    properties.put(n, loadVec2(prop));
                    continue;
                }
                prop = current.get("int");
                System.out.println("bla ...");

            }
        }
        return properties;
    }

    public static WorldData load(String jsonFileName) {
        // Gdx.files.internal resolves the path against the application's internal files, so the
        // Gdx application must be running before this is called.
        FileHandle handle = Gdx.files.internal(jsonFileName);
        JsonValue root = new JsonReader().parse(handle);
        // A new loader per call keeps the scratch vector private to this load.
        JsonLoader jsonLoader = new JsonLoader();
        WorldData worldData = jsonLoader.loadWorld(root);
        return worldData;
    }

    public static void loadImages(WorldData worldData, TextureAtlas atlas) {
        for (ImageData imageData : worldData.imageData) {
            // TextureAtlas.findRegion returns null when no region has that name, which leaves the
            // image without a region.
            imageData.reigon = atlas.findRegion(imageData.getFilename());
        }
    }
}
