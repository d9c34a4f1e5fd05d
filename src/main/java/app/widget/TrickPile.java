/*
 * Tracks one player's trick tally, the player's won cards sorted into per-suit lists, and an
 * on-screen "count/total" badge. build() places two labels and a round background at a corner
 * chosen by kind, refreshCount() redraws the count, and reset() zeroes both numbers, removes the
 * widgets and empties every card list. build() must run before refreshCount(), since the labels
 * are null until then.
 */
package app.widget;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;

import java.util.ArrayList;

import app.game.CallBreakGame;
import com.badlogic.gdx.assets.AssetManager;

public class TrickPile {
  public int bid;
  public int count;
  /**
   * Picks the badge position in build(): 0, 1 and 2 each have their own spot, and any other value
   * uses the bottom spot.
   */
  public int kind;
  public String suitName;
  public float posX;
  public float posY;
  public int total;
  public String name;
  public ArrayList<CardActor> cards;
  private Image background;
  private Label countLabel;
  private Label totalLabel;
  public ArrayList<CardActor> spadeCards;
  public ArrayList<CardActor> heartCards;
  public ArrayList<CardActor> clubCards;
  public ArrayList<CardActor> diamondCards;

  public TrickPile(int kind, String suitName, float x, float y, String name) {
    this.kind = kind;
    this.suitName = suitName;
    this.name = name;
    cards = new ArrayList<>();
    bid = 0;
    this.posX = x;
    this.posY = y;

    spadeCards = new ArrayList<>();
    heartCards = new ArrayList<>();
    clubCards = new ArrayList<>();
    diamondCards = new ArrayList<>();

  }

  public void addCard(CardActor card) {
    // Keeps cards free of duplicates, judged by equals().
    if (!cards.contains(card)) {
      cards.add(card);
    }
  }

  public void refreshCount() {
    countLabel.setColor(Color.WHITE);
    // Only the count text changes here, while the total label keeps the "/" + total text that
    // build() gave it.
    countLabel.setText(count+"");
    // A two-digit count is nudged 3.6 units left of where build() placed it.
    if (count > 9) {
      // build() placed the total label 25.2 units right of the count label, so for kind 2 this
      // gives 612 + 25.2 − 25.2 − 3.6 = 608.4, and repeated calls never drift further.
      countLabel.setPosition(totalLabel.getX() - (0.035f * 720) - 3.6f, countLabel.getY());
    }
  }

  public void reset() {
    total = 0;
    count = 0;
    // The null checks let reset() run before build() has created any widgets.
    if (countLabel != null) {
      countLabel.setText("");
      countLabel.remove();
    }
    if (totalLabel != null) {
      totalLabel.setText("");
      totalLabel.remove();
    }
    if (background != null) {
      background.remove();
    }
    spadeCards.clear();
    heartCards.clear();
    clubCards.clear();
    diamondCards.clear();
    cards.clear();
  }

  public void build(Group group, String text, Color color, BitmapFont font, AssetManager assets) {
    // Places the badge in the 720×1280 world: kind 0 at (0, 627.2), 1 at (309.6, 1113.6), 2 at
    // (612, 627.2), and any other kind at (309.6, 160).
    float x = kind == 0 ? 0 : kind == 1 ? 309.6f : kind == 2 ? 612 : 309.6f;
    float y = kind == 0 ? 627.2f : kind == 1 ? 1113.6f : kind == 2 ? 627.2f : 160;
    countLabel = WidgetFactory.addLabel(group, text, font,  color,
        x, y, 72, true, Touchable.disabled, false, 2);
    totalLabel = WidgetFactory.addLabel(group, "/" + total, font, color,
        countLabel.getX() + (0.035f * 720), countLabel.getY(), 72, true, Touchable.disabled, false, 2);
    // The background sits 0.0135 × 720 = 9.72 units left of the total label and 7.2 units above
    // it.
    background = WidgetFactory.addNamedImage(group, CallBreakGame.assetRoot + "round.png", totalLabel.getX() - (0.0135f * 720),
        totalLabel.getY() + (0.01f * 720), 72, 36, 1, true, Touchable.disabled, null, assets);

    background.remove();

    // Re-adding the background just ahead of countLabel in the group's order makes it draw behind
    // both labels.
    group.addActorBefore(countLabel, background);

  }

  @Override
  public String toString() {
    return "[ name " + name + "  " + kind + " suitname " + cards + " ]";
  }

}
