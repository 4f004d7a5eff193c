/*
 * Shows a Spine skeleton as a scene2d Group. The constructor loads skeleton data from a JSON file
 * against a texture atlas, sizes the actor from that data, its bounding boxes or its largest
 * attachment, and creates an AnimationState with this actor as listener. Animation steps are
 * registered as SpineAnimationInfo objects keyed by id; setState plays one on track 0 and queues
 * its follow-up on track 1. Each act advances and applies the state, and draw renders skeleton and
 * children in the chosen order. The position setters keep the actor, the skeleton and the culling
 * area in step.
 */
package org.norreria.core.spine;

import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.utils.Cullable;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.IntMap;
import com.esotericsoftware.spine.SkeletonRenderer;
import com.esotericsoftware.spine.attachments.RegionAttachment;
import com.esotericsoftware.spine.AnimationState;
import com.esotericsoftware.spine.AnimationStateData;
import com.esotericsoftware.spine.Event;
import com.esotericsoftware.spine.Skeleton;
import com.esotericsoftware.spine.SkeletonBounds;
import com.esotericsoftware.spine.SkeletonData;
import com.esotericsoftware.spine.SkeletonJson;
import com.esotericsoftware.spine.Skin;
import com.esotericsoftware.spine.SlotData;

public class SpineActor extends Group implements Cullable, AnimationState.AnimationStateListener {
    /**
     * draw compares drawOrder only with DRAW_SKELETON_FIRST, so any other value draws the children
     * first.
     */
    public static final int DRAW_CHILDREN_FIRST    = -1;
    public static final int DRAW_SKELETON_FIRST    = 1;

    public int id                                   = -1;
    /**
     * Holds registered animation steps keyed by their id, which is what setState and the listener
     * callbacks look up.
     */
    private final IntMap<SpineAnimationInfo> animations = new IntMap<SpineAnimationInfo>(2);
    /**
     * Holds -1 while no step is active; the listener callbacks use it to find the current step's
     * info.
     */
    private int stateId                             = -1;
    private AnimationState state;
    private final Skeleton skeleton;
    private boolean running                         = true;
    /**
     * Set from visibility in act and read by draw, so a hidden actor is neither advanced nor
     * drawn; it starts true, so a draw before the first act still renders.
     */
    private boolean processed                       = true;
    /**
     * When true, the skeleton is placed at the actor position plus the origin rather than at the
     * position itself.
     */
    private boolean centered                        = true;
    /**
     * Starts as "default", so setSkin("default") on a fresh actor changes nothing.
     */
    private String activeSkinName                   = "default";
    /**
     * Reused culling rectangle, rewritten on each position change.
     */
    private final Rectangle area                    = new Rectangle();
    private int drawOrder                           = DRAW_SKELETON_FIRST;
    private SkeletonRenderer renderer;
    private int alignment;

    /**
     * Uses scale 1 and centre alignment.
     */
    public SpineActor(SkeletonRenderer renderer, TextureAtlas atlas, FileHandle handle) {
        this(renderer, 1f, atlas, handle);
    }

    public SpineActor(SkeletonRenderer renderer, float scale, TextureAtlas atlas, FileHandle handle) {
        this(renderer, scale, atlas, handle, Align.center);
    }

    /**
     * A width or height of 0 means take that dimension from the skeleton data. The origin is
     * computed from the size at this point; the later resizes from bounding boxes or attachments
     * do not recompute it.
     */
    public SpineActor(SkeletonRenderer renderer, float scale, float w, float h, TextureAtlas atlas, FileHandle handle, int alignment) {
        this.renderer = renderer;
        this.alignment = alignment;
        setTouchable(Touchable.disabled);

        SkeletonJson loader = new SkeletonJson(atlas);
        loader.setScale(scale);

        SkeletonData skeletonData = loader.readSkeletonData(handle);
        setSize(w == 0 ? skeletonData.getWidth() : w, h == 0 ? skeletonData.getHeight(): h);
        // The skeleton field is not yet assigned here, so the overridden setScale scales only the
        // actor; the root bone scale comes from the loader scale instead.
        setScale(scale);
        setOrigin(alignment);

        skeleton = new Skeleton(skeletonData);
        // The setup pose and world transform must exist before the bounds are measured below,
        // since the bounding boxes are read from world positions.
        skeleton.setToSetupPose();
        skeleton.updateWorldTransform();

        AnimationStateData stateData = new AnimationStateData(skeleton.getData());
        state = new AnimationState(stateData);
        // Routes start, end, complete and event callbacks to the methods below.
        state.addListener(this);


        getSizeFromBoundingBox();

        //Try to find the maximum size of an object if it is not bounded
        if(getWidth() == 0 && getHeight() == 0) {
            findSizeFromSpineData(skeletonData, atlas);
        }

        // With transform off, the Group does not apply its own transform matrix; children are
        // drawn offset by the actor position.
        setTransform(false);
    }

    public SpineActor(SkeletonRenderer renderer, float scale, TextureAtlas atlas, FileHandle handle, int alignment) {
        this(renderer, scale, 0,0, atlas, handle, alignment);
    }

    public void setDrawOrder(int drawOrder) {
        this.drawOrder = drawOrder;
    }

    public void setRenderer(SkeletonRenderer renderer) {
        this.renderer = renderer;
    }

    public void setCentered(boolean centered) {
        this.centered = centered;
    }

    public void setRunning(boolean running) {
        this.running = running;
    }

    @Override
    public void setScale(float scale) {
        // The root bone is scaled too, so the rendered skeleton follows the actor scale; the null
        // check covers calls made before the skeleton exists.
        super.setScale(scale);
        if(skeleton != null) {
            skeleton.getRootBone().setScale(scale);
        }
    }

    @Override
    public void setScale(float scaleX, float scaleY) {
        super.setScale(scaleX, scaleY);
        if(skeleton != null) {
            skeleton.getRootBone().setScale(scaleX, scaleY);
        }
    }

    public String getActiveSkinName() {
        return activeSkinName;
    }

    public Skeleton getSkeleton() {
        return skeleton;
    }

    /**
     * Sets the actor size based on the skeleton bounding box, leaving free to use the size from the metadata, if no bounding box is defined
     */
    private void getSizeFromBoundingBox() {
        // Updating with the AABB flag computes an axis-aligned box over the bounding-box
        // attachments; without any, the size is zero and the actor size is left unchanged.
        SkeletonBounds bounds = new SkeletonBounds();
        bounds.update(skeleton, true);
        if(bounds.getWidth() > 0 && bounds.getHeight() > 0) {
            setSize(bounds.getWidth(), bounds.getHeight());
        }
    }

    public void setBonesToSetupPose () {
        skeleton.setBonesToSetupPose();
    }

    /**
     * Finds the dimensions of the object, by finding the element with the maximum space.
     * @note: The method is not bulletproof, since it uses every element in the spine native asset.
     */
    private void findSizeFromSpineData(SkeletonData skeletonData, TextureAtlas atlas) {
        float w, h;
        // Only slots with a setup attachment count, and width and height grow independently: a
        // 40x10 region and a 20x30 region give 40x30.
        for(SlotData slot : skeletonData.getSlots()) {
            if(slot.getAttachmentName() != null) {
                com.esotericsoftware.spine.attachments.Attachment a = skeleton.getAttachment(slot.getName(), slot.getAttachmentName());
                if (a instanceof RegionAttachment) {
                    RegionAttachment region = (RegionAttachment) a;
                    w = region.getWidth();
                    h = region.getHeight();
                } else {
                    // A non-region attachment falls back to the atlas region named after the slot,
                    // with "elements/" removed; if no such region exists, it counts as 0x0.
                    TextureAtlas.AtlasRegion region = atlas.findRegion(slot.getName().replace("elements/", ""));
                    if (region != null) {
                        w = region.getRegionWidth();
                        h = region.getRegionHeight();
                    } else {
                        w = h = 0;
                    }
                }

                if(getWidth() < w) setWidth(w);
                if(getHeight() < h) setHeight(h);
            }
        }
    }

    private void updateCullingArea() {
        // The area pads the skeleton position by 50 to the left and 10 below and grows the size by
        // 100 each way: a skeleton at (200,100) with a 64x32 actor gives (150,90,164,132).
        area.set(skeleton.getX() - 50, skeleton.getY() - 10, getWidth() + 100, getHeight() + 100);
        setCullingArea(area);
    }

    /**
     * Puts both actor and skeleton at exactly x, y, ignoring centered and the origin offset.
     */
    public void setRawPosition(float x, float y) {
        super.setPosition(x, y);
        skeleton.setPosition(x, y);
        updateCullingArea();
    }

    @Override
    public void setPosition(float x, float y, int alignment) {
        // Unlike the Actor version, x and y go straight to the actor; the alignment only changes
        // the origin, which shifts the skeleton when centered.
        if(this.alignment != alignment) {
            this.alignment = alignment;
            setOrigin(alignment);
        }

        setContainerPosition(x, y);
        setSkeletonPosition(x, y);

        updateCullingArea();
    }

    @Override
    public void setPosition(float x, float y) {
        setContainerPosition(x, y);
        setSkeletonPosition(x, y);

        updateCullingArea();
    }

    private void setSkeletonPosition(float x, float y) {
        // Example: a 100x80 actor with its origin at (50,40) placed at (10,20) gets its skeleton
        // at (60,60).
        if(centered) {
            x += getOriginX();
            y += getOriginY();
        }

        skeleton.setPosition(x, y);
    }

    private void setContainerPosition(float x, float y) {
        super.setPosition(x, y);
    }

    public final void addAnimation(final SpineAnimationInfo info) {
        // A second step with the same id replaces the first.
        animations.put(info.id, info);
    }

    public final SpineAnimationInfo getAnimationById(final int id) {
        return animations.get(id);
    }

    public final void setSkin(Skin skin) {
        // Unlike the String overload, this does not update activeSkinName or resize the actor.
        skeleton.setSkin(skin);
        skeleton.setToSetupPose();
    }

    public final boolean hasSkin(String skinName) {
        return (skeleton.getData().findSkin(skinName) != null);
    }

    public final void setSkin(String skinName) {
        // Acts only when the skin name changes, then resizes from the skeleton data size rather
        // than from the bounding boxes.
        if(!activeSkinName.equals(skinName)) {
            activeSkinName = skinName;

            skeleton.setSkin(skinName);
            skeleton.setToSetupPose();

            //sets the actor dimension, after the skin change
            setSize(skeleton.getData().getWidth(), skeleton.getData().getHeight());
        }
    }

    public final int getStateId() {
        return stateId;
    }

    public final void setState(final int id) {
        setState(id, true);
    }

    public final void setState(final int id, final boolean resetAnimation) {
        //Reset skeleton before new transition
        if (resetAnimation) {
            stateId = -1;
            resetAnimation();
        }

        // The check is against the count of registered steps, not their keys, so ids must run from
        // 0 without gaps; with ids 0, 1 and 5, setState(5) plays nothing but still stores 5.
        if (id >= 0 && id < animations.size) {
            SpineAnimationInfo current = animations.get(id);
            state.setAnimation(0, current.animationId, current.loop);
            if (current.next != -1) {
                SpineAnimationInfo next = animations.get(current.next);
                // The follow-up is queued on its own track with no delay.
                state.addAnimation(1, next.animationId, next.loop, 0);
            }
            // The time scale applies to the whole state, so it affects both tracks.
            state.setTimeScale(current.timeScale);
        }
        // Stored even when the id was out of range and nothing was started.
        stateId = id;
    }

    private void resetAnimation() {
        skeleton.setToSetupPose();
        if (state != null) state.clearTracks();
    }

    public void reset() {
        skeleton.setToSetupPose();
    }

    @Override
    public void act(float delta) {
        // While not running, nothing advances, and processed keeps its last value, so draw keeps
        // rendering the frozen pose.
        if(running) {
            super.act(delta);

            processed = isVisible();
            if(processed) {
                if (state != null) {
                    state.update(delta);
                    state.apply(skeleton);
                }

                skeleton.updateWorldTransform();
                setBounds(getX(), getY(), getWidth(), getHeight());
            }
        }
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        if(processed) {
            if (drawOrder == DRAW_SKELETON_FIRST) {
                drawSkeleton(batch, parentAlpha);
                drawActorChildren(batch, parentAlpha);
            } else {
                drawActorChildren(batch, parentAlpha);
                drawSkeleton(batch, parentAlpha);
            }
        }
    }

    private void drawSkeleton(Batch batch, float parentAlpha) {
        // The skeleton alpha is multiplied by parentAlpha only for this draw and then restored, so
        // fades do not compound across frames: 0.8 under a parent alpha of 0.5 draws at 0.4 and
        // goes back to 0.8.
        Color color = skeleton.getColor();
        float alpha = color.a;
        if(parentAlpha != 1f) {
            skeleton.getColor().a *= parentAlpha;
        }

        renderer.draw(batch, skeleton);
        color.a = alpha;
    }

    private void drawActorChildren(Batch batch, float parentAlpha) {
        if(this.hasChildren()) {
            //Children are drawn without culling, then the culling area is restored
            setCullingArea(null);
            super.drawChildren(batch, parentAlpha);
            // The area restored is the one last computed by a position setter.
            setCullingArea(area);
        }
    }

    @Override
    public void setColor(Color color) {
        super.setColor(color);
        // The tint is passed to the skeleton so that it also affects the rendered attachments.
        skeleton.setColor(color);
    }

    @Override
    public void event(AnimationState.TrackEntry entry, Event event) {
        // Spine events go to the listener of the step stored by the last setState.
        SpineAnimationInfo current = animations.get(stateId);
        if (current != null && current.listener != null) {
            current.listener.onEvent(entry, event);
        }
    }

    @Override
    public void complete(AnimationState.TrackEntry entry) {
        // Spine raises complete at the end of each loop and on each track, so a looping step with
        // a follow-up moves on after its first loop. setState here clears the tracks and plays the
        // follow-up on track 0.
        if (stateId >= 0) {
            SpineAnimationInfo current = animations.get(stateId);
            if (current != null) {
                if(current.listener != null) {
                    current.listener.onComplete(entry);
                }

                if (current.next >= 0) {
                    setState(current.next);
                }
            }
        }
    }

    @Override
    public void start(AnimationState.TrackEntry entry) {
        SpineAnimationInfo current = animations.get(stateId);
        if (current != null && current.listener != null) {
            // The listener's start and end callbacks receive no track entry.
            current.listener.onStart();
        }
    }

    @Override
    public void end(AnimationState.TrackEntry entry) {
        SpineAnimationInfo current = animations.get(stateId);
        if (current != null && current.listener != null) {
            current.listener.onEnd();
        }
    }

    @Override
    public void dispose(AnimationState.TrackEntry entry) {}

    @Override
    public void interrupt(AnimationState.TrackEntry entry) {}
}
