/*
 * Static helpers that fetch textures from an AssetManager with linear filtering and build scene2d
 * images, labels and fonts that are already sized, placed and attached to a parent group. The
 * getters only look assets up, so each path must be loaded into the manager first. addImage and
 * addNamedImage use the manager they are given, while loadTexture uses the game instance's
 * manager.
 */
package app.widget;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Container;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;

import app.game.CallBreakGame;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.Gdx;

public class WidgetFactory {
	

	/**
	 * AssetManager.get throws if the asset is not loaded. The filter is set on the shared texture,
	 * so it changes for every actor using that asset.
	 */
	public static Texture loadTexture(String filepath) {
		Texture texture= CallBreakGame.instance.assets.get(filepath, Texture.class);
		texture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
		return texture;	
		}
	
	public static Texture loadTextureFrom(String filepath, AssetManager currentManager) {
		Texture texture=  currentManager.get(filepath, Texture.class);
		texture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
		return texture;	
		}
  
	/**
	 * Each call reads the font file anew and returns a new font the caller has to dispose. size is
	 * a scale factor applied to both axes, not a point size.
	 */
	public static BitmapFont createFont(String filepath, float size) {
	          BitmapFont docfont = new BitmapFont(Gdx.files.internal(filepath));
	     	  docfont.getRegion().getTexture().setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
	     	  docfont.getData().setScale(size,size);
        	  return docfont;
	}
	
	/**
	 * The origin is set to the centre after setSize, so scalex and scaley grow or shrink the image
	 * around its middle; set earlier, it would use the old size.
	 */
	public static Image addImage(Group group,String src,float x,float y, float width,float height,float scalex,float scaley,boolean visible,Touchable touchable, AssetManager currentManager) {
         Image texture=null;
         Texture textureSrc =loadTextureFrom(src,currentManager);
           texture = new Image(textureSrc);
           texture.setPosition(x, y);
           texture.setSize(width, height);
           texture.setOrigin(texture.getWidth()/2, texture.getHeight()/2);
           texture.setScale(scalex,scaley);
           texture.setVisible(visible);
           texture.setTouchable(touchable);
           group.addActor(texture);
        return texture;
      }
	
	/**
	 * Same as addImage but with one uniform scale and a scene2d name, so the actor can later be
	 * found by name in its group.
	 */
	public static Image addNamedImage(Group group,String src,float x,float y, float width,float height,float scale,boolean visible,Touchable touchable,String name, AssetManager currentManager) {
        Image texture=null;
        Texture textureSrc =loadTextureFrom(src,currentManager);
          texture = new Image(textureSrc);
          texture.setPosition(x, y);
          texture.setSize(width, height);
          texture.setOrigin(texture.getWidth()/2, texture.getHeight()/2);
          texture.setScale(scale);
          texture.setVisible(visible);
          texture.setTouchable(touchable);
          texture.setName(name);
          group.addActor(texture);
       return texture;
	}

	/**
	 * size is used for both width and height, so the label box is square. allignment takes a
	 * scene2d Align constant.
	 */
	public static Label addLabel(Group group,String src,BitmapFont font,Color color,float x,float y, float size,boolean visible,Touchable touchable,boolean wrap,int allignment) {
        Label text = new Label(src,new Label.LabelStyle(font,color));
          text.setPosition(x, y);
          text.setSize(size, size);
          text.setOrigin(text.getWidth()/2, text.getHeight()/2);
          text.setVisible(visible);
          text.setTouchable(touchable);
          text.setWrap(wrap);
          text.setAlignment(allignment);
          group.addActor(text);
       return text;
  }
  /**
   * A Label ignores its own scale and rotation when drawn. Wrapping it in a Container with
   * transform on lets scale and rotate actions on the container affect the text.
   */
  public static Container<Label> addWrappedLabel(Group group,String src,BitmapFont font,Color color,float x,float y, float size,boolean visible,Touchable touchable,boolean wrap,int allignment) {
        Label text = new Label(src,new Label.LabelStyle(font,color));
        Container<Label> container = new Container<Label>(text);
          container.setTransform(true);
          container.setPosition(x, y);
          container.setSize(size, size);
          container.setOrigin(container.getWidth()/2, container.getHeight()/2);
          container.setVisible(visible);
          container.setTouchable(touchable);
          text.setWrap(wrap);
     	  text.setAlignment(allignment);
          group.addActor(container);
       return container;
}
  

}
