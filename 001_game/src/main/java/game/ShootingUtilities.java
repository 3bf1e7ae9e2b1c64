/*
 * Casts a ray from the camera along its view into the scene and keeps the nearest hit. fire must
 * be called first; hasHit and getHitPoint then report that call's result until the next fire.
 */
package game;

import com.jme3.collision.CollisionResult;
import com.jme3.collision.CollisionResults;
import com.jme3.math.Ray;
import com.jme3.math.Vector3f;
import com.jme3.renderer.Camera;
import com.jme3.scene.Geometry;
import com.jme3.scene.Node;

public class ShootingUtilities {

    /**
     * These objects are reused across calls; getHitPoint returns this same vector, so its contents
     * change on the next hit.
     */
    private final Ray RAY = new Ray();
    private final CollisionResults COLLISION_RESULTS = new CollisionResults();
    private final Vector3f HIT_POINT = new Vector3f();
    private Geometry geometry;
    private boolean hit;

    public void fire(Camera cam, Node rootNode) {
        Vector3f location = cam.getLocation();
        Vector3f direction = cam.getDirection();
        COLLISION_RESULTS.clear();
        RAY.setOrigin(location);
        RAY.setDirection(direction);
        rootNode.collideWith(RAY, COLLISION_RESULTS);
        int collisionsCount = COLLISION_RESULTS.size();
        if (collisionsCount == 0) {
            hit = false;
        } else {
            hit = true;
            CollisionResult closestCollision = COLLISION_RESULTS.getClosestCollision();

            float distance = closestCollision.getDistance();
            // The hit point is the camera location plus the direction scaled by the closest
            // distance; for example, a camera at (0, 4, 0) looking down -Z with distance 10 gives
            // (0, 4, -10).
            HIT_POINT.set(cam.getLocation());

            HIT_POINT.addLocal(direction.multLocal(distance));

            // This is only set on a hit, so after a miss getHitGeometry still returns the last hit
            // geometry, or null before any hit.
            geometry = closestCollision.getGeometry();
        }

    }

    public boolean hasHit() {
        return hit;
    }

    public Vector3f getHitPoint() {
        return HIT_POINT;
    }

    public Geometry getHitGeometry() {
        return geometry;
    }
}
