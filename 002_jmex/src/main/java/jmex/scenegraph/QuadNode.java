/*
 * A Spatial subclass in which every member, from bound and vertex counts through cloning,
 * traversal and collision, throws UnsupportedOperationException, so any scene-graph code that
 * reaches one of them on an instance fails at runtime.
 */
package jmex.scenegraph;

import com.jme3.bounding.BoundingVolume;
import com.jme3.collision.Collidable;
import com.jme3.collision.CollisionResults;
import com.jme3.collision.UnsupportedCollisionException;
import com.jme3.scene.SceneGraphVisitor;
import com.jme3.scene.Spatial;

import java.util.Queue;

public class QuadNode extends Spatial
{
	public void updateModelBound(){
            throw new UnsupportedOperationException("Not supported yet.");
		
	}
	public void setModelBound(BoundingVolume bv){
            throw new UnsupportedOperationException("Not supported yet.");
		
	}
	public int getVertexCount(){
            throw new UnsupportedOperationException("Not supported yet.");
		
	}
	public int getTriangleCount(){
            throw new UnsupportedOperationException("Not supported yet.");
		
	}
        @Override
	public Spatial deepClone(){
            throw new UnsupportedOperationException("Not supported yet.");
		
	}
	@Override
	public void depthFirstTraversal(SceneGraphVisitor visitor){
            throw new UnsupportedOperationException("Not supported yet.");
		
	}
	@Override
	public void depthFirstTraversal(SceneGraphVisitor visitor, DFSMode mode){
            throw new UnsupportedOperationException("Not supported yet.");
		
	}
	/**
	 * A breadth-first walk that reaches this node stops here with the exception.
	 */
	protected void breadthFirstTraversal(SceneGraphVisitor visitor, Queue<Spatial> queue){
            throw new UnsupportedOperationException("Not supported yet.");
		
	}
	@Override
        public int collideWith(Collidable other, CollisionResults results) throws UnsupportedCollisionException {
		// Throws the unchecked UnsupportedOperationException rather than the declared
		// UnsupportedCollisionException, so a caller catching only the latter does not stop it.
		throw new UnsupportedOperationException("Not supported yet.");
	}
        
}
