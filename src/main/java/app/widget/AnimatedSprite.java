package app.widget;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;

import com.badlogic.gdx.graphics.Texture;

/**
 * Sprite whose visible width grows from zero as targetX moves right of originX, used as a reveal
 * or progress bar.
 */
public class AnimatedSprite extends Actor {
  Texture texture;
  int srcX;
  int srcY;
  int srcHeight;
  public float rotation;
  public float scaleX;
  public float scaleY;
  public float width;
  public float height;
  public float originX;
  public float originY;
  public float targetX;
  public float targetY;
  int srcWidth;
  float progress;
  public float drawWidth;
  public float drawHeight;

  public AnimatedSprite(Group group, Texture texture, float targetX, float targetY, float width, float height) {
    this.texture = texture;
    this.targetX = targetX;
    this.targetY = targetY;
    this.width = width;
    this.height = height;

    originX = targetX;
    originY = targetY;
    texture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);

    group.addActor(this);
    this.setScale(1f);
    this.setRotation(0f);
    this.setSize(width, height);
    this.setOrigin(getWidth() / 2f, getHeight() / 2f);

    srcWidth = 0;
    // The texture height is passed as the source region height in draw().
    srcHeight = texture.getHeight();
    drawWidth = 0;
    drawHeight = height;

    updateFrame();
    setPosition(targetX, targetY);

    setSize(width, height);
  }

  // Reveals the texture from the left in proportion to how far the sprite has moved past its origin.
  private void updateFrame() {
    // For example, width 200 and targetX 50 past origin give progress 0.25, showing a quarter of
    // the texture width and 50 units of drawing width; moving left of origin gives a negative value.
    progress = (targetX - originX) / width;
    // Clamped at full width so the sprite never draws past its own size.
    if (progress >= 1) {
      srcWidth = texture.getWidth();
      progress = 1;
    } else {
      srcWidth = (int) (texture.getWidth() * progress);
    }
    drawWidth = progress * width;
    texture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
  }

  @Override
  public void act(float delta) {
    super.act(delta);
    rotation = getRotation();
    scaleX = getScaleX();
    scaleY = getScaleY();

    updateFrame();
  }

  public void setOffset(float x, float y) {
    targetX = originX + x;

    // Only x is measured from the origin; y is taken as given.
    setPosition(targetX, y);
  }


  @Override
  public void draw(Batch batch, float parentAlpha) {
    // Drawn at originX and originY, not the actor position, so setPosition does not move the
    // image.
    batch.draw(texture, originX, originY,
        width / 2,
        height / 2,
        drawWidth,
        drawHeight,
        scaleX, scaleY,
        rotation, srcX, srcY, srcWidth,
        srcHeight, false, false);
  }

}
