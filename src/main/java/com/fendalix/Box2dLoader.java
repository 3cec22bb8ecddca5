/*
 * Builds Box2D bodies, fixtures and joints in a World from a WorldData description, placing them
 * with an optional position offset and rotation. load walks the body list first, turning each
 * BodyData into a BodyDef, a Body and its fixtures, and then creates joints that refer to those
 * bodies by their index in the list. An optional Hook is called at set points so callers can
 * change definitions or react to created objects. Created bodies, joints and each object's
 * CustomProperties stay in the loader until the next load or dispose.
 */
package com.fendalix;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.ChainShape;
import com.badlogic.gdx.physics.box2d.CircleShape;
import com.badlogic.gdx.physics.box2d.Filter;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.Joint;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.badlogic.gdx.physics.box2d.Shape;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.physics.box2d.joints.DistanceJointDef;
import com.badlogic.gdx.physics.box2d.joints.FrictionJointDef;
import com.badlogic.gdx.physics.box2d.joints.RevoluteJointDef;
import com.badlogic.gdx.physics.box2d.joints.RopeJointDef;
import com.badlogic.gdx.physics.box2d.joints.WeldJointDef;
import com.badlogic.gdx.physics.box2d.joints.WheelJointDef;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.ArrayMap;
import com.badlogic.gdx.utils.Disposable;
import com.brivolix.loveball.utils.MathUtil;

public class Box2dLoader implements Disposable {

	public Box2dLoader() {
		bodies = new Array<Body>();
		joints = new Array<Joint>();
		customProperties = new ArrayMap<Object, CustomProperties>();
		images = new Array<ImageData>();
	}

	/**
	 * 圆形只需Radius, 多边形抽取Vertics. Polygon can't be concave or
	 * intersecting itself.
	 */
	public static Shape makeShape(ShapeData shapeData) {
		// Each supported ShapeData subtype maps to one Box2D shape. The caller owns the returned
		// native shape and must dispose it, as createFixtures does once the fixture exists.
		Shape shape;
		if (shapeData instanceof ShapeData.Circle) {
			ShapeData.Circle circle = (ShapeData.Circle) shapeData;
			shape = new CircleShape();
			((CircleShape) shape).setRadius(circle.radius);
			((CircleShape) shape).setPosition(circle.center);
		} else if (shapeData instanceof ShapeData.Polygon) {
			// The separate x and y vertex arrays are combined by MathUtil.merge into the single
			// float array that PolygonShape.set takes.
			ShapeData.Polygon polygon = (ShapeData.Polygon) shapeData;
			shape = new PolygonShape();
			((PolygonShape) shape).set(MathUtil.merge(polygon.getVerticesX(),
					polygon.getVerticesY()));
		} else if (shapeData instanceof ShapeData.Chain) {
			ShapeData.Chain chain = (ShapeData.Chain) shapeData;
			shape = new ChainShape();
			((ChainShape) shape).createChain(MathUtil.merge(chain.getVerticesX(),
					chain.getVerticesY()));
			// Next and previous vertices are set only when the chain data says they exist;
			// otherwise the chain's ends are left as created.
			if (chain.hasNextVertex()) {
				((ChainShape) shape).setNextVertex(chain.nextVertex);
			}
			if (chain.hasPrevVertex()) {
				((ChainShape) shape).setPrevVertex(chain.prevVertex);
			}
		} else {
			// Any other ShapeData subtype is rejected, so no fixture is built without a shape.
			throw new UnsupportedOperationException("no support");
		}
		return shape;
	}

	/**
	 * Maps the stored integer body type: 0 is static, 1 kinematic and 2 dynamic. Any other value
	 * throws, and the exception propagates out of load.
	 */
	static BodyDef.BodyType int2type(int type) {
		switch (type) {
		case 0:
			return BodyDef.BodyType.StaticBody;
		case 1:
			return BodyDef.BodyType.KinematicBody;
		case 2:
			return BodyDef.BodyType.DynamicBody;
		default:
			throw new IllegalArgumentException("unknown type");
		}
	}

	/**
	 * Holds bodies in the order of the WorldData body list. Joint data refers to bodies by this
	 * index, so the order must match the list.
	 */
	Array<Body> bodies;
	Array<Joint> joints;
	/**
	 * Keyed by the Body, Fixture or Joint object itself, so a lookup needs the same instance that
	 * Box2D returned.
	 */
	ArrayMap<Object, CustomProperties> customProperties;
	Array<ImageData> images;

	/** 用于在载入过程中做些额外的动作. */
	Hook hook;

	public Hook getHook() {
		return hook;
	}

	public void setHook(Hook hook) {
		this.hook = hook;
	}

	public Array<Body> getBodies() {
		return bodies;
	}

	public Array<Joint> getJoints() {
		return joints;
	}

	/**
	 * Loads with no rotation.
	 */
	public void load(World world, WorldData worldData, Vector2 offset) {
		load(world, worldData, offset, 0);
	}

	/**
	 * 按照加载文件和偏移量读入物理世界.
	 */
	public void load(World world, WorldData worldData, Vector2 offset,
			float angleOffset) {
		// Results of any earlier load are dropped from the lists, but the Box2D objects they held
		// are not destroyed here.
		bodies.clear();
		joints.clear();
		images.clear();
		customProperties.clear();

		Array<BodyData> list = worldData.getBodyList();

		// One BodyDef is reused for every body. The fields below are reset on each pass, but any
		// other field a hook changes in preLoadBody carries over to later bodies.
		BodyDef def = new BodyDef();
		if (hook != null) {
			hook.init(worldData, world);
		}
		for (int i = 0; i < list.size; i++) {
			BodyData bodyData = list.get(i);
			def.type = int2type(bodyData.getType());
			// 系统的Vector2的set是直接赋值, 原来的对象就不管了.
			def.position.set(bodyData.getPosition());
			def.angle = bodyData.getAngle();
			def.bullet = bodyData.isBullet();
			def.fixedRotation = bodyData.isFixedRotation();
			def.linearDamping = bodyData.getLinearDamping();
			def.angularDamping = bodyData.getAngularDamping();
			def.linearVelocity.set(bodyData.getLinearVelocity());
			def.angularVelocity = bodyData.getAngularVelocity();
			def.gravityScale = bodyData.getGravityScale();

			// The stored position is rotated about the world origin by angleOffset degrees, and
			// the body angle gains the same turn in radians. For example, angleOffset 90 turns
			// position (1, 0) into (0, 1) and adds about 1.5708 to the angle.
			if (angleOffset != 0) {
				def.position.rotate(angleOffset);
				def.angle += angleOffset * Math.PI / 180;// getAngle()返回的是弧度
			}
			// Translation comes after rotation, so offset itself is not rotated.
			def.position.add(offset);

			if (hook != null) {
				// The hook sees the fully computed definition and may change it before the body is
				// created.
				hook.preLoadBody(bodyData, def);
			}
			Body body = world.createBody(def);
			// Fixture callbacks therefore run between this body's preLoadBody and postLoadBody.
			createFixtures(body, bodyData, hook);
			if (hook != null) {
				hook.postLoadBody(bodyData, body);
			}
			// Every body is added, with or without properties, which keeps the list indices
			// aligned with those that joints use.
			bodies.add(body);
			if (bodyData.properties != null) {
				customProperties.put(body, bodyData.properties);
			}
		}

		// joint
		Array<JointData> jointList = worldData.getJointList();
		// Joints are made only after every body exists, because makeJoint looks bodies up by
		// index.
		for (int i = 0; i < jointList.size; i++) {
			JointData jointData = jointList.get(i);
			Joint joint = makeJoint(world, bodies, jointData);
			// Unlike bodies and fixtures, joints are entered into the map even when their
			// properties are null.
			customProperties.put(joint, jointData.properties);
			joints.add(joint);
		}
		// finished receives the loader so the hook can read the bodies, joints and properties just
		// built.
		if (hook != null) {
			hook.finished(worldData, world, this);
		}
	}

	/**
	 * Builds the fixtures without any hook callbacks.
	 */
	public void createFixtures(Body body, BodyData bodyData) {
		createFixtures(body, bodyData, null);
	}

	public void createFixtures(Body body, BodyData bodyData, Hook hook) {
		Fixture fixture;
		Array<FixtureData> fixtures = bodyData.getFixtures();
		// One FixtureDef is reused. Density, sensor flag, friction, restitution and shape are
		// reset for each fixture; other fields keep whatever a hook left.
		FixtureDef def = new FixtureDef();
		for (FixtureData fixtureData : fixtures) {
			def.density = fixtureData.getDensity();
			def.isSensor = fixtureData.isSensor();
			def.friction = fixtureData.getFriction();
			def.restitution = fixtureData.getRestitution();
			def.shape = makeShape(fixtureData.getShapeData());

			if (hook != null) {
				hook.preLoadFixture(fixtureData, def);
			}
			fixture = body.createFixture(def);
			if (hook != null) {
				hook.postLoadFixture(fixtureData, fixture);
			}

			// The filter is applied after postLoadFixture, so any filter the hook sets there is
			// replaced by the stored category, mask and group values.
			Filter filter = new Filter();
			filter.maskBits = fixtureData.filter_maskBits;
			filter.categoryBits = fixtureData.filter_categoryBits;
			filter.groupIndex = fixtureData.filter_groupIndex;
			fixture.setFilterData(filter);
			// Box2D copies the shape into the fixture, so the shape made for this pass can be
			// freed at once; the next fixture gets a new one.
			def.shape.dispose();

			if (fixtureData.properties != null) {
				customProperties.put(fixture, fixtureData.properties);
			}
		}
	}

	/**
	 * Creates one joint from its type string. Both body indices must be valid positions in bodies,
	 * and an unknown type throws. Anchor values are copied into the definition's own vectors.
	 */
	public static Joint makeJoint(World world, Array<Body> bodies,
			JointData jointData) {
		String type = jointData.getType();
		if (type.equals("revolute")) {
			RevoluteJointDef def = new RevoluteJointDef();
			def.enableLimit = jointData.is("enableLimit");
			def.enableMotor = jointData.is("enableMotor");
			def.collideConnected = jointData.is("collideConnected");
			def.bodyA = bodies.get(jointData.BodyAindex());
			def.bodyB = bodies.get(jointData.BodyBindex());
			def.localAnchorA.set(jointData.getAnchorA());
			def.localAnchorB.set(jointData.getAnchorB());
			// The reference angle is the bodies' current angle difference, so an angleOffset
			// shared by both bodies cancels out. For example, bodyA at 0.2 and bodyB at 0.5 give
			// 0.3.
			def.referenceAngle = def.bodyB.getAngle() - def.bodyA.getAngle();
			def.lowerAngle = jointData.getFloat("lowerLimit");
			def.upperAngle = jointData.getFloat("upperLimit");
			def.maxMotorTorque = jointData.getFloat("maxMotorTorque");
			def.motorSpeed = jointData.getFloat("motorSpeed");
			return world.createJoint(def);
		} else if (type.equals("distance")) {
			DistanceJointDef def = new DistanceJointDef();
			def.bodyA = bodies.get(jointData.BodyAindex());
			def.bodyB = bodies.get(jointData.BodyBindex());
			def.localAnchorA.set(jointData.getAnchorA());
			def.localAnchorB.set(jointData.getAnchorB());
			// Only the distance joint passes defaults, so its damping, frequency and length read
			// as 0 when they are absent.
			def.dampingRatio = jointData.getFloat("dampingRatio", 0);// defaultValue
			def.frequencyHz = jointData.getFloat("frequency", 0);
			def.length = jointData.getFloat("length", 0);
			def.collideConnected = jointData.is("collideConnected");
			return world.createJoint(def);
		} else if (type.equals("wheel")) {
			WheelJointDef def = new WheelJointDef();
			def.bodyA = bodies.get(jointData.BodyAindex());
			def.bodyB = bodies.get(jointData.BodyBindex());
			def.localAnchorA.set(jointData.getAnchorA());
			def.localAnchorB.set(jointData.getAnchorB());
			def.collideConnected = jointData.is("collideConnected");
			def.maxMotorTorque = jointData.getFloat("maxMotorTorque");
			def.motorSpeed = jointData.getFloat("motorSpeed");
			def.dampingRatio = jointData.getFloat("dampingRatio");
			def.localAxisA.set(jointData.getLocalAxisA());
			def.frequencyHz = jointData.getFloat("frequency");
			def.enableMotor = jointData.is("enableMotor");
			return world.createJoint(def);
		} else if (type.equals("weld")) {
			WeldJointDef def = new WeldJointDef();
			def.bodyA = bodies.get(jointData.BodyAindex());
			def.bodyB = bodies.get(jointData.BodyBindex());
			def.localAnchorA.set(jointData.getAnchorA());
			def.localAnchorB.set(jointData.getAnchorB());
			def.collideConnected = jointData.is("collideConnected");

			// The weld angle comes from the data, not from the bodies' current angles as in the
			// revolute case.
			def.referenceAngle = jointData.getFloat("refAngle");
			return world.createJoint(def);
		} else if (type.equals("friction")) {
			FrictionJointDef def = new FrictionJointDef();
			def.bodyA = bodies.get(jointData.BodyAindex());
			def.bodyB = bodies.get(jointData.BodyBindex());
			def.localAnchorA.set(jointData.getAnchorA());
			def.localAnchorB.set(jointData.getAnchorB());
			def.collideConnected = jointData.is("collideConnected");

			def.maxForce = jointData.getFloat("maxForce");
			def.maxTorque = jointData.getFloat("maxTorque");
			return world.createJoint(def);
		} else if (type.equals("rope")) {
			RopeJointDef def = new RopeJointDef();
			def.bodyA = bodies.get(jointData.BodyAindex());
			def.bodyB = bodies.get(jointData.BodyBindex());
			def.localAnchorA.set(jointData.getAnchorA());
			def.localAnchorB.set(jointData.getAnchorB());
			def.collideConnected = jointData.is("collideConnected");

			def.maxLength = jointData.getFloat("maxLength");
			return world.createJoint(def);
		} else {
			throw new RuntimeException("no support");
		}
	}

	public Array<ImageData> getImages() {
		return images;
	}

	@Override
	public void dispose() {
		// Only empties the loader's collections; the bodies and joints stay in the World until
		// they are destroyed there.
		bodies.clear();
		joints.clear();
		customProperties.clear();
		images.clear();
	}

	public ArrayMap<Object, CustomProperties> getCustomProperties() {
		return customProperties;
	}

	/**
	 * Callbacks run in this order during load: init once; then for each body preLoadBody,
	 * preLoadFixture and postLoadFixture for each fixture, and postLoadBody; and finished once
	 * after all joints.
	 */
	public static interface Hook {
		/** Box2dLoader会在开始load的时候调用. */
		void init(WorldData worldData, World world);

		/**
		 * 每次Box2dLoader获得一个新的BodyData后会立刻调用.
		 */
		void preLoadBody(BodyData bodyData, BodyDef bodyDef);

		/**
		 * 每次Box2dLoader创建了一个新的body后会立刻调用.
		 */
		void postLoadBody(BodyData bodyData, Body body);

		/**
		 * Called with the filled FixtureDef before the fixture is created.
		 */
		void preLoadFixture(FixtureData fixtureData, FixtureDef fixDef);

		/**
		 * Called right after the fixture is created and before its filter is set.
		 */
		void postLoadFixture(FixtureData fixtureData, Fixture fixture);

		void finished(WorldData worldData, World world, Box2dLoader loader);
	}

	/**
	 * Empty Hook whose init keeps the world and its data in fields, so a subclass can override
	 * only the callbacks it needs and still reach both.
	 */
	public static class HookAdapter implements Hook {
		WorldData worldData;
		World world;

		@Override
		public void init(WorldData worldData, World world) {
			this.worldData = worldData;
			this.world = world;
		}

		@Override
		public void preLoadBody(BodyData bodyData, BodyDef bodyDef) {
		}

		@Override
		public void postLoadBody(BodyData bodyData, Body body) {
		}

		@Override
		public void preLoadFixture(FixtureData fixtureData, FixtureDef fixDef) {
		}

		@Override
		public void postLoadFixture(FixtureData fixtureData, Fixture fixture) {
		}

		@Override
		public void finished(WorldData worldData, World world,
				Box2dLoader loader) {
		}

	}

}
