/*
 * Creates, tracks, moves and recycles the runners of a level, binds each to a new coin, and hands
 * out pooled MoveXAction objects. initialize loads coin frames and per-level weighted type tables,
 * and setSpine supplies the Spine data runners are built from; the runner pool is warmed once both
 * have run, in either order. addRunner puts runners into active and the drawable group, which
 * update and draw drive. A runner's recycle only queues it; clearIteration later removes queued
 * runners from active and group, tells the recycle listener and returns them to the pool.
 */
package org.norreria.core.system;

import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureAtlas.AtlasRegion;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Pool;
import com.badlogic.gdx.utils.SnapshotArray;
import com.esotericsoftware.spine.SkeletonRenderer;

import org.norreria.core.entities.Coin;
import org.norreria.core.entities.Runner;
import org.norreria.core.entities.Runner.States;
import org.norreria.core.interfaces.IColidable;
import org.norreria.core.interfaces.IOnRecycle;
import org.norreria.core.interfaces.LevelListener;
import org.norreria.core.others.MoveXAction;
import org.norreria.core.system.utils.Lanes;
import org.norreria.libs.config.GameConfig;

/**
 * Runners factory. Manage the runner allocation.
 */
public class RunnersFactory implements LevelListener{

	static private RunnersFactory _instance = null;
	private SkeletonRenderer skeletonRenderer;
	private TextureAtlas runnerAtlas;
	private FileHandle skeletonFile;

	/**
	 * Number of per-level type tables built by setUpTypes; higher levels fall back to the last
	 * table.
	 */
	private final static int MAX_LEVEL = 16;

	private int lastLevel = 0;
	/**
	 * Runners in play, capped at 15 by addRunner; begin/end snapshots let it be walked while it
	 * changes.
	 */
	private final SnapshotArray<Runner> active = new SnapshotArray<>(true, 15, Runner.class);
	/**
	 * Runners whose recycle was called, waiting for clearIteration.
	 */
	private final SnapshotArray<Runner> recycle = new SnapshotArray<>(true, 5, Runner.class);
	
	private Array<Array<RunnerType>> runnersByLevel;

	/**
	 * One entry of a level table: a runner type id and a weight from 0 to 100 that getRunnerType
	 * uses as an acceptance chance.
	 */
	public static class RunnerType{
		public int id;
		public int weight;
		
		public RunnerType(int id, int weight) {
			this.id = id;
			this.weight = weight;
		}
	}
	
	private TextureAtlas coinAtlas; 
	private final Array<AtlasRegion> coinMorphRegions = new Array<AtlasRegion>();
	private final Array<AtlasRegion> coinTurnRegions = new Array<AtlasRegion>();

	private Pool<MoveXAction> actionPool = new Pool<MoveXAction>() {
		@Override
		protected MoveXAction newObject() {
			return new MoveXAction();
		}
	};
	private DrawableGroup group = new DrawableGroup(15,true);
	/**
	 * Starts at 120; initialize sets 200 and recycleAll resets it.
	 */
	private SpeedController speedController = new SpeedController(120);

	/**
	 * Runners capture the renderer, atlas and skeleton file when created, so the first 15 are
	 * created once both setSpine and initialize have run.
	 */
	private final Pool<Runner> pool = new Pool<Runner>(15) {
		@Override
		protected Runner newObject() {
			return new Runner(skeletonRenderer, runnerAtlas, skeletonFile, speedController) {
				@Override
				public void recycle() {
					// Only queues the runner, so active is not changed while isHit is walking it.
					super.recycle();
					RunnersFactory.this.recycle.add(this);
				}
			};
		}
	};
	
	private boolean poolWarmedUp = false;
	private boolean initialized = false;
	
	private IOnRecycle recycleListener;
	
	private boolean isReverse;
	
	
	/**
	 * Lazily created shared instance; the public constructors build separate factories that
	 * getInstance and getAction never return or use.
	 */
	public static synchronized RunnersFactory getInstance() {
		if(_instance == null){
			_instance = new RunnersFactory();
		}
		
		return _instance;
	}
	
	private RunnersFactory() {
	}

	public RunnersFactory(TextureAtlas atlas, IOnRecycle recycleListener) {
		initialize(atlas, recycleListener);
	}
	
	public RunnersFactory(TextureAtlas atlas) {
		initialize(atlas);
	}

	public void setSpine(SkeletonRenderer skeletonRenderer, TextureAtlas runnerAtlas, FileHandle skeletonFile) {
		this.skeletonRenderer = skeletonRenderer;
		this.runnerAtlas = runnerAtlas;
		this.skeletonFile = skeletonFile;
		if(initialized)
			warmUpPool();
	}
	
	/**
	 * Takes an action from the shared instance's pool and gives it that pool, so the action can be
	 * returned there.
	 */
	public static synchronized MoveXAction getAction(float pos, float duration) {
		MoveXAction action = getInstance().actionPool.obtain();
		action.setPool(getInstance().actionPool);
		action.setPosition(pos);
		action.setDuration(duration);
		return action;
	}
	
	public void initialize(TextureAtlas atlas) {
		initialize(atlas, null);
	}
	
	/**
	 * Only the first call loads regions, tables and pools. Every call sets recycleListener.
	 */
	public void initialize(TextureAtlas atlas, IOnRecycle recycleListener) {
		// Set on every call, so a later call can replace the listener or clear it with null.
		this.recycleListener = recycleListener;
		if(!initialized) {
			this.speedController.setSpeed(200);
			this.coinAtlas = atlas;
			
			AtlasRegion r;
			for(int i = 0; i < 15; i++){
				// Names are padded to two digits: i=3 gives "RunnerMorphCoin/f03", i=12 gives
				// "RunnerMorphCoin/f12"; missing regions are skipped, so fewer than 15 frames may
				// load.
				String name = "RunnerMorphCoin/f" + ((i < 10)? "0" + i : i);
				r = coinAtlas.findRegion(name);
				if(r != null){
					coinMorphRegions.add(r);
				}
			}
			for(int i = 0; i < 8; i++){
				// Names run from "turn/f00" to "turn/f07".
				String name = "turn/f0" + i;
				r = coinAtlas.findRegion(name);
				if(r != null){
					coinTurnRegions.add(r);
				}
			}
			
			setUpTypes();
			
			// Does nothing yet when setSpine has not given a skeleton file; setSpine then warms
			// the pool.
			warmUpPool();
			
			initialized = true;
		}
	}
	
	private void setUpTypes() {
		// Table i holds the types for level i; weights in a table need not sum to 100 (level 6
		// sums to 80), since each is an independent acceptance chance.
		runnersByLevel = new Array<Array<RunnerType>>(false, MAX_LEVEL);
		for (int i = 0; i < MAX_LEVEL; i++) {
			Array<RunnerType> types = new Array<RunnerType>();
			switch (i) {
			case 0:
			{
				types.add(new RunnerType(1,90));
				types.add(new RunnerType(2,10));
			}
				break;
			case 1:
			{
				types.add(new RunnerType(1,60));
				types.add(new RunnerType(2,20));
				types.add(new RunnerType(3,20));
			}
				break;
			case 2:
			{
				types.add(new RunnerType(1,50));
				types.add(new RunnerType(2,20));
				types.add(new RunnerType(3,15));
				types.add(new RunnerType(4,15));
			}
				break;
			case 3:
			{
				types.add(new RunnerType(1,40));
				types.add(new RunnerType(2,20));
				types.add(new RunnerType(3,20));
				types.add(new RunnerType(4,10));
				types.add(new RunnerType(5,10));
			}
				break;
			case 4:
			{
				types.add(new RunnerType(1,30));
				types.add(new RunnerType(2,10));
				types.add(new RunnerType(3,20));
				types.add(new RunnerType(4,20));
				types.add(new RunnerType(5,10));
				types.add(new RunnerType(6,10));
			}
				break;
			case 5:
			{
				types.add(new RunnerType(1,20));
				types.add(new RunnerType(2,10));
				types.add(new RunnerType(3,10));
				types.add(new RunnerType(4,20));
				types.add(new RunnerType(5,20));
				types.add(new RunnerType(6,10));
				types.add(new RunnerType(7,10));
			}
				break;
			case 6:
			{
				types.add(new RunnerType(1,10));
				types.add(new RunnerType(2,10));
				types.add(new RunnerType(3,10));
				types.add(new RunnerType(4,20));
				types.add(new RunnerType(5,10));
				types.add(new RunnerType(6,10));
				types.add(new RunnerType(7,10));
			}
				break;
			case 7:
			{
				types.add(new RunnerType(1,10));
				types.add(new RunnerType(2,10));
				types.add(new RunnerType(3,10));
				types.add(new RunnerType(4,10));
				types.add(new RunnerType(5,10));
				types.add(new RunnerType(6,10));
				types.add(new RunnerType(7,10));
				types.add(new RunnerType(9,10));
				types.add(new RunnerType(10,10));
			}
				break;
			case 8:
			{
				types.add(new RunnerType(1,5));
				types.add(new RunnerType(2,5));
				types.add(new RunnerType(3,10));
				types.add(new RunnerType(4,10));
				types.add(new RunnerType(5,10));
				types.add(new RunnerType(6,10));
				types.add(new RunnerType(7,10));
				types.add(new RunnerType(9,10));
				types.add(new RunnerType(10,10));
				types.add(new RunnerType(11,10));
			}
				break;
			case 9:
			{
				types.add(new RunnerType(1,5));
				types.add(new RunnerType(2,5));
				types.add(new RunnerType(3,5));
				types.add(new RunnerType(4,5));
				types.add(new RunnerType(5,10));
				types.add(new RunnerType(6,10));
				types.add(new RunnerType(7,10));
				types.add(new RunnerType(9,10));
				types.add(new RunnerType(10,10));
				types.add(new RunnerType(11,10));
				types.add(new RunnerType(12,10));
				// Type 8 joins level 9 unless GameConfig.IGNORE_RUNNERS holds 8.
				if(GameConfig.IGNORE_RUNNERS.size == 0 || !GameConfig.IGNORE_RUNNERS.contains(8, false))
					types.add(new RunnerType(8,10));
				
			}
				break;
			case 10:
			{
				types.add(new RunnerType(1,5));
				types.add(new RunnerType(2,5));
				types.add(new RunnerType(3,5));
				types.add(new RunnerType(4,5));
				types.add(new RunnerType(5,5));
				types.add(new RunnerType(6,5));
				types.add(new RunnerType(7,10));
				types.add(new RunnerType(9,10));
				types.add(new RunnerType(10,10));
				types.add(new RunnerType(11,10));
				types.add(new RunnerType(12,10));
				types.add(new RunnerType(13,10));
			}
				break;
			case 11:
			{
				types.add(new RunnerType(1,5));
				types.add(new RunnerType(2,5));
				types.add(new RunnerType(3,5));
				types.add(new RunnerType(4,5));
				types.add(new RunnerType(5,5));
				types.add(new RunnerType(6,5));
				types.add(new RunnerType(7,5));
				types.add(new RunnerType(9,10));
				types.add(new RunnerType(10,10));
				types.add(new RunnerType(11,10));
				types.add(new RunnerType(12,10));
				types.add(new RunnerType(13,10));
				types.add(new RunnerType(14,10));
			}
				break;
			case 12:{
				types.add(new RunnerType(1,10));
				types.add(new RunnerType(17,90));
			}
				break;
			case 13:{
				types.add(new RunnerType(1,20));
				types.add(new RunnerType(5,20));
				types.add(new RunnerType(10,20));
				types.add(new RunnerType(13,10));
				types.add(new RunnerType(15,30));
			}
				break;
			case 14:{
				types.add(new RunnerType(1,20));
				types.add(new RunnerType(5,20));
				types.add(new RunnerType(10,10));
				types.add(new RunnerType(12,10));
				types.add(new RunnerType(15,10));
				types.add(new RunnerType(16,20));
			}
				break;
			case 15:{
				types.add(new RunnerType(1,20));
				types.add(new RunnerType(5,10));
				types.add(new RunnerType(10,10));
				types.add(new RunnerType(12,10));
				types.add(new RunnerType(15,10));
				types.add(new RunnerType(16,10));
				types.add(new RunnerType(17,20));
			}
				break;
			}
			runnersByLevel.add(types);
		}
		this.lastLevel = 1;
	}

	private void warmUpPool() {
		// Runners need the skeleton file when created, so warming waits for setSpine; the flag
		// stops a second warm-up.
		if(poolWarmedUp || skeletonFile == null)
			return;
		
		pool.peak = 15;
		Array<Runner> runners = new Array<Runner>(false, 15);
		// Holding all 15 before freeing any forces 15 separate creations instead of reusing one
		// object.
		for (int i = 0; i < 15; i++) {
			runners.add(pool.obtain());
		}
		for (Runner runner : runners) {
			pool.free(runner);
		}

		Array<MoveXAction> actions = new Array<MoveXAction>(false, 5);
		for (int i = 0; i < 5; i++) {
			actions.add(actionPool.obtain());
		}
		for (MoveXAction a : actions) {
			actionPool.free(a);
		}

		poolWarmedUp = true;
	}

	/**
	 * Clamps level to MAX_LEVEL, then to the last table index, so levels 15, 16 and 40 all use
	 * table 15. Each pass picks a uniform entry and accepts it when its weight is at least a roll
	 * from 0 to 100 inclusive, a chance of (weight+1)/101. At level 0 type 1 passes 91/101 and
	 * type 2 11/101, so type 1 comes out with probability 91/102, about 0.89.
	 */
	private int getRunnerType(int level) {
		
		level = (level > MAX_LEVEL)? MAX_LEVEL : level;
		if (level != lastLevel) 
			lastLevel = level;
		if (lastLevel >= runnersByLevel.size)
			lastLevel = runnersByLevel.size-1;
		
		// pick random entries until one passes its weight roll
		while(true){
			// random(1, size) is inclusive, so subtracting 1 gives indexes 0 to size-1.
			int index = MathUtils.random(1,  runnersByLevel.get(lastLevel).size) -1;
			if ( runnersByLevel.get(lastLevel).get(index).weight >= MathUtils.random(0,100))
			   return runnersByLevel.get(lastLevel).get(index).id;
		}
	}

	private Runner obtainRunner(final int level) {
		final Runner runner = pool.obtain();
		
		// Clears pooled state before the new type is set.
		runner.reset();
		runner.setType(getRunnerType(level));
		runner.state = States.RUNNING;

		// bind actor to a coin.
		Coin c = new Coin(coinAtlas, coinMorphRegions, coinTurnRegions);
		
		runner.setCoin(c);

		return runner;
	}

	/** Create an active runner */
	public Runner addRunner(final int level, boolean useCoinsAnim) {
		// Returns null once 15 runners are active, so callers must check the result.
		if (active.size == 15) return null;
		
		Runner actor = obtainRunner(level);
		
		actor.restart();
		actor.setCoinMode(false, false);
		
		int lane = Lanes.getInstance().getRandomLane();
		// Centers the runner on a random lane's x.
		actor.initialPosition(Lanes.getInstance().getLane(lane) - actor.getWidth() / 2);
		
		// Starts one runner-height beyond GameConfig.CAMERA_HEIGHT.
		actor.setY(GameConfig.CAMERA_HEIGHT + actor.getHeight());
		actor.run = true;
		actor.setCoinMode(useCoinsAnim, useCoinsAnim);
		active.add(actor);

		group.addItem(actor);

		return actor;
	}

	public final void draw(Batch batch) {
		group.draw(batch, true);
	}

	public final void clearIteration() {

		// begin returns the backing array, which can be longer than size, so null slots are
		// skipped. recycleRunner removes from active, so this must run outside any walk of active.
		if(recycle.size > 0){
			Runner[] items = recycle.begin();
			int n = items.length;
			for (int i = 0; i < n; i++) {
				if(items[i] == null) continue;
				recycleRunner(items[i]);
			}
			
			recycle.end();
			recycle.clear();
		}
	}

	public final void free() {
		group.free();
	}

	/**
	 * Pending queued runners go through recycleRunner first; the remaining active runners go
	 * straight back to the pool without the recycle listener, then the speed controller resets.
	 */
	public final void recycleAll() {
		clearIteration();
		
		for (Runner runner : active) {
			dispose(runner);
		}
		
		active.clear();
		group.free();
		
		speedController.reset();
	}

	/**
	 * Leaves the runner in active; recycleAll clears active after calling this.
	 */
	public final void dispose(Runner runner) {
		group.removeItem(runner);
		pool.free(runner);
	}

	public final void dispose() {
		recycleAll();
		// Unlike recycleAll, also clears the reverse flag.
		isReverse = false;
		active.clear();
		group.free();
	}
	
	public void destroy() {
		// The next getInstance builds a fresh factory that must be initialized and given Spine
		// data again.
		_instance = null;
	}
	
	public SnapshotArray<Runner> getActive() {
		return active;
	}
	
	public int size() {
		return active.size;
	}
	
	/**
	 * Each begin must be paired with end to release the snapshot.
	 */
	public Runner[] begin() {
		return active.begin();
	}
	
	public void end() {
		active.end();
	}

	/**
	 * Returns the first running runner whose bounds test hits obj, or null. Runners no longer
	 * running are queued for recycling on the way. The loop uses the size at begin, and end runs
	 * before either return.
	 */
	public Runner isHit(IColidable obj) {

		Runner[] items = begin();
		int n = active.size;

		for (int i = 0; i < n; i++) {
			if(items[i].run) {
				if (items[i].isHit(obj.getBounds())) {
					end();
					return items[i];
				}
			} else {
				items[i].recycle();
			}
		}
		
		end();
		
		return null;
	}

	public void update(int stage, float delta) {
		float speed = speedController.update(stage, delta);
		// Reverse mode negates delta, so the group moves backward at the stage's speed.
		group.update(speed, (isReverse) ? -delta : delta);
	}
	
	public void setReverse(boolean reverse) {
		this.isReverse = reverse;
	}
	
	@Override
	public boolean isListening() {
		return false;
	}

	@Override
	public void onGameFinish() {
		recycleAll();
	}
	
	@Override
	public void onLevelChange(int level) {
		// DO NOTHING.
	}
	
	/**
	 * The listener is told before pool.free, so it sees the runner before the pool can hand it out
	 * again; removal from active matches by identity.
	 */
	private void recycleRunner(Runner runner) {
		runner.reset();
		group.removeItem(runner);
		active.removeValue(runner, true);
		
		if(recycleListener != null)
			recycleListener.callOnRecycle(runner);
		
		pool.free(runner);
	}
}
