/*
 * A card image that adds itself to a scene group when built and derives a rank value from its card
 * id. refreshDrawable swaps in the face texture for that id, and toString reports the owner pile's
 * kind, the seat and the rank name for logging.
 */
package app.widget;

import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.SpriteDrawable;

import app.game.CallBreakGame;
import com.badlogic.gdx.graphics.Texture;

public class CardActor extends Image {
	 public TrickPile owner;
	 public int id;
	 public int seat;
	 public int value;
	 public int slot;

	 public CardActor(Texture texture, Group group, TrickPile playerPile, int id, int slot, float x, float y, float width, float height, Touchable touchable,int seat) {
		
		super(texture);
		
		 this.setX(x);
         this.setY(y);
         this.setSize(width, height);
         this.setScale(1);
	     this.setTouchable(touchable);
		 this.setOrigin(this.getWidth()/2, this.getHeight()/2);
		 group.addActor(this);
       	this.owner  = playerPile;
		 this.id=id;
		 // Maps the id to the range 1..13, with multiples of 13 becoming 13: id 26 gives 13 and id
		 // 27 gives 1.
		 this.value=id%13!=0?id%13:13;
		 this.slot=slot;
		 this.seat=seat;
	 }
	  
	 public void refreshDrawable() {
     // The path is assetRoot followed by the id and ".png". loadTexture only fetches from the
     // game's asset manager, so that texture must already be loaded.
     SpriteDrawable drawable = new SpriteDrawable(new Sprite(WidgetFactory.loadTexture(CallBreakGame.assetRoot+id+".png")));
	 this.setDrawable(drawable);
	 }
	 
	 /**
	  * Ranks 10 to 13 get fixed names. Any other rank prints as rank+1, so rank 1 prints "2" and
	  * rank 9 prints "10".
	  */
	 public String rankName(int rank) {
		    String result="";
		    if(rank==13){ result="EKKA";
		   }else if(rank==12){ result="king";
		   }else if(rank==11){ result="queen";
		   }else if(rank==10){ result="joker";
		   }else{ result+=(rank+1);}
		    return result;
		    }
 
	public String toString() {
		
		return "[ "+owner.kind+"  "+seat+"   "+rankName(value)+"  "+value+" ]";
		
	}	
 
}
