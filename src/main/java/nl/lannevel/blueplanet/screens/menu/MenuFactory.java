/*
 * Builds and positions the scene2d widgets the menus share, styled from one Skin. resize keeps the
 * screen center, the top-right corner and the default paddings current, and the layout helpers
 * read them, so positions depend on the last resize call; the constructor calls it once with the
 * current screen size. The option rows bind check boxes, drop-downs and sliders to
 * BluePlanet.preferences and write the value on each change. The button factories wire click
 * listeners that switch the GameMenu's current menu, start games, exit, or open share and store
 * pages.
 */
package nl.lannevel.blueplanet.screens.menu;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.SequenceAction;
import com.badlogic.gdx.scenes.scene2d.ui.CheckBox;
import com.badlogic.gdx.scenes.scene2d.ui.Dialog;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.SelectBox;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Slider;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

import nl.lannevel.blueplanet.BluePlanet;
import nl.lannevel.blueplanet.Simulation;
import nl.lannevel.common.PreferenceSetting;
import nl.lannevel.common.LannevelApplication;
import nl.lannevel.common.utils.Utils;

public class MenuFactory {

    /**
     * One third of a second, used by fadeIn(), fadeOut(), fadeOutAndRemove() and
     * blinkForMessage().
     */
    public final float defaultFadeTime = 1.0f / 3.0f;
    /**
     * The constructor's resize call overwrites both paddings at once, so the initial 15 for Y is
     * never seen after construction.
     */
    public int defaultPaddingX = 10;
    public int defaultPaddingY = 15;
    /**
     * topRight holds the screen size and center holds its rounded midpoint; resize refreshes both.
     */
    public final Vector2 topRight = new Vector2();
    public final Vector2 center = new Vector2();
    /**
     * Width in pixels shared by the menu buttons built below.
     */
    public final int defaultMenuButtonWidth = 230;

    private final Skin skin;

    public MenuFactory(Skin skin) {
        this.skin = skin;
        // Sets the center and paddings right away, so widgets made before any later resize are
        // placed for the current screen.
        this.resize(Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
    }

    public Skin getSkin() {
        return skin;
    }

    public void resize(int width, int height) {
        topRight.set(width, height);
        // Halves are rounded to whole pixels: 801 x 480 gives a center of (401, 240), since 400.5
        // rounds up.
        center.set(Math.round(width / 2.0f), Math.round(height / 2.0f));

        // Crude way to scale the UI on different screen sizes
        defaultPaddingX = width <= 320 ? 8 : 10;
        // A width of 320 or less gives an X padding of 8, otherwise 10; a height above 320 gives a
        // Y padding of 10, otherwise 8. For example, 320 x 480 yields 8 and 10.
        defaultPaddingY = height > 320 ? 10 : 8;
    }

    public void showMessage(Group group, String firstLine) {
        showMessage(group, firstLine, null);
    }

    public void showMessage(Group group, String firstLine, String secondLine) {
        showMessage(group, firstLine, secondLine, 100, 50);
    }

    /**
     * A null line is skipped. Each line becomes a new Label added to the group, so repeated calls
     * add more labels rather than replacing earlier ones.
     */
    public void showMessage(Group group, String firstLine, String secondLine, int y1, int y2) {
        if (firstLine != null) {
            Label label1 = createMessageLabel(firstLine, y1);
            group.addActor(label1);
        }
        if (secondLine != null) {
            Label label2 = createSecondaryMessageLabel(secondLine, y2);
            group.addActor(label2);
        }
    }

    public Label createMessageLabel(String message) {
        return createMessageLabel(message, 100);
    }

    public Label createMessageLabel(String message, int y) {
        // Uses the skin's big style. The width is the screen width minus 10 and wrapping is on, so
        // long text breaks into centered lines across the screen.
        Label label = new Label(message, skin.get("big", Label.LabelStyle.class));
        label.setAlignment(Align.center);
        label.setWidth(Gdx.graphics.getWidth() - 10);
        label.setWrap(true);
        positionFromCenter(label, 0.0f, y);

        return label;
    }

    public Label createSecondaryMessageLabel(String message) {
        return createSecondaryMessageLabel(message, 30);
    }

    public Label createSecondaryMessageLabel(String message, int y) {
        // Same layout as the main message, but with the skin's default label style and a default
        // offset of 30.
        Label label = new Label(message, skin.get("default", Label.LabelStyle.class));
        label.setAlignment(Align.center);
        label.setWidth(Gdx.graphics.getWidth() - 10);
        label.setWrap(true);
        positionFromCenter(label, 0.0f, y);
        return label;
    }

    // Requires knowledge of widget width
    public <T extends Actor> T positionFromCenter(T widget, float xOffset, float yOffset) {
        // Position relative to the screen center
        widget.setX(center.x - (widget.getWidth() / 2.0f) + xOffset);
        // With a center of (400, 240), a widget 230 wide and offsets (0, 25), the widget lands at
        // x 285, y 265; y is the bottom edge, not the middle.
        widget.setY(center.y + yOffset);
        return widget;
    }

    // Measure y from the top of the screen instead of the bottom
    public float invertHeight(float y) {
        // On a screen 480 high, y = 100 becomes 380.
        return topRight.y - y;
    }

    public void placeBeneath(Actor above, Actor below) {
        below.setX(above.getX());
        // The left edges line up and the gap is defaultPaddingY. For example, with above at y 300,
        // a below 40 tall and padding 10, below goes to y 250.
        below.setY(above.getY() - below.getHeight() - defaultPaddingY);
    }

    /**
     * One blink is a fade in, a hold and a fade out, and a larger count repeats that cycle. Both
     * cases end by removing the actor, so it is gone after the last fade. A count of zero or less
     * returns null.
     */
    public SequenceAction blink(float fadeTime, float waitTime, int times) {
        if (times == 1) {
            return Actions.sequence(fadeIn(fadeTime), Actions.delay(waitTime), fadeOut(fadeTime), Actions.removeActor());
        } else if (times > 1) {
            return Actions.sequence(Actions.repeat(times, Actions.sequence(fadeIn(fadeTime), Actions.delay(waitTime), fadeOut(fadeTime))), Actions.removeActor());
        }
        return null;
    }

    public SequenceAction blinkForMessage() {
        // Fades in, holds and fades out, but unlike blink it leaves the actor on its parent.
        return Actions.sequence(fadeIn(defaultFadeTime), Actions.delay(2.474926f), fadeOut(defaultFadeTime));
    }

    public Table table(String name) {
        Table table = new Table(skin);
        table.align(Align.center);
        table.defaults().align(Align.left);
        // Cells get defaultPaddingY above and below and defaultPaddingX left and right, taken from
        // the last resize.
        table.defaults().space(defaultPaddingY, defaultPaddingX, defaultPaddingY, defaultPaddingX);
        return table;
    }

    public Table addBooleanOption(Table table, final float scale, final String key, final ClickListener listener) {
        Label label = new Label(key, skin);
        final CheckBox checkBox = new CheckBox("", skin);
        // A click stores the new checked state under key, then calls the optional listener. The
        // setChecked call below is not a click, so it only loads the saved state.
        checkBox.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                BluePlanet.preferences.putBoolean(key, checkBox.isChecked());
                if (listener != null) listener.clicked(event, x, y);
            }
        });
        checkBox.setChecked(BluePlanet.preferences.getBoolean(key));

        table.add(label);
        // The padding scales with scale, but padLeft after it fixes the left side at 8 whatever
        // the scale.
        checkBox.pad(8.0f * scale).padLeft(8.0f);
        table.add(checkBox);
        return table;
    }

    /**
     * Adds a label and a select box in one row and a wrapped description in the next; options must
     * be non-empty, since the fallback index is 0.
     */
    public Table addDropDownOption(Table table, final float scale, final String key, final PreferenceSetting[] options, final PreferenceSetting selected, final ChangeListener additionalListener) {
        Label label = new Label(key, skin);
        final SelectBox<PreferenceSetting> selectBox = new SelectBox<PreferenceSetting>(skin);
        selectBox.setItems(options);
        // This initial text is overwritten below with the selected option's description.
        final Label description = new Label(key + "-description", skin);

        description.setWrap(true);
        selectBox.addListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                // Saves the option's name, not its index, under key, and takes the description
                // from the same index.
                BluePlanet.preferences.putString(key, selectBox.getSelected().getName());
                description.setText(options[selectBox.getSelectedIndex()].getDescription());
                if (additionalListener != null) additionalListener.changed(event, actor);
            }
        });
        int selectionIdx = Utils.find(options, selected);
        // A -1 from find, meaning selected is not among the options, falls back to the first
        // entry.
        if (selectionIdx == -1) selectionIdx = 0;

        selectBox.setSelected(options[selectionIdx]);
        description.setText(options[selectionIdx].getDescription());

        table.add(label);
        table.add(selectBox);
        table.row();
        // colspan 3 lets the description span a three-column row. padLeft indents it by
        // defaultPaddingX + 10, e.g. 20 when the padding is 10.
        table.add(description).colspan(3).fillX().padLeft(defaultPaddingX + 10).height(40);
        return table;
    }

    public String formatSliderValue(float value) {
        // Maps the 0 to 1 slider range to a whole percent, e.g. 0.5 gives "50%".
        return String.format("%.0f%%", 100.0f * value);
    }

    public Table addSliderOption(Table table, final float scale, final String key, final ChangeListener additionalListener) {
        Label label = new Label(key, skin);
        final Label valueLabel = new Label(formatSliderValue(1.0f), skin);
        // Measured on "100%", the widest text, before the real value is set, so the value column
        // keeps that width as the number changes.
        int valueLabelWidth = (int) valueLabel.getPrefWidth();
        float initialValue = BluePlanet.preferences.getFloat(key);
        valueLabel.setText(formatSliderValue(initialValue));

        // The range is 0 to 1 in steps of 0.01, which matches the whole-percent display.
        final Slider slider = new Slider(0.0f, 1.0f, 0.01f, false, skin);
        slider.setValue(initialValue);
        slider.addListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                float value = slider.getValue();
                valueLabel.setText(formatSliderValue(value));
                // Each move writes the preference at once, then calls the optional listener.
                BluePlanet.preferences.putFloat(key, value);
                if (additionalListener != null) additionalListener.changed(event, actor);
            }
        });

        table.add(label);

        // Create a mini widget for the slider
        wrapAndScale(table, slider, scale);
        table.add(valueLabel).minWidth(valueLabelWidth);
        table.pack();
        return table;
    }

    /**
     * Adds the actor to origin, wrapped in a scaled, transformed table when scale is not 1. The
     * cell takes the scaled size, so a 200 x 20 slider at scale 1.5 gets a 300 x 30 cell. Returns
     * the wrapper, or null when no wrapping was needed.
     */
    public Table wrapAndScale(Table origin, Actor actor, float scale) {
        Table table = null;
        if (scale != 1.0f) {
            table = new Table();
            table.setScale(scale);
            table.setTransform(true);

            table.add(actor);
            // The origin is half the scaled size, measured from the actor's current width and
            // height.
            table.setOriginX(actor.getWidth() * scale / 2.0f);
            table.setOriginY(actor.getHeight() * scale / 2.0f);

            origin.add(table).height(actor.getHeight() * scale).width(actor.getWidth() * scale);
        } else {
            origin.add(actor);
        }

        return table;
    }

    public Action fadeIn() {
        return fadeIn(defaultFadeTime);
    }

    public Action fadeOut() {
        return fadeOut(defaultFadeTime);
    }

    public Action fadeIn(float duration) {
        return Actions.fadeIn(duration);
    }

    public Action fadeOut(float duration) {
        return Actions.fadeOut(duration);
    }

    public Action fadeOutAndRemove() {
        return Actions.sequence(fadeOut(), Actions.removeActor());
    }

    public Action fadeOutAndRemove(float duration) {
        return Actions.sequence(fadeOut(duration), Actions.removeActor());
    }

    public Action remove() {
        return Actions.removeActor();
    }

    public TextButton createStartButton(final GameMenu context, boolean isTopMost) {
        // The top-most variant uses the top-left-big style, the other default-big.
        TextButton actor = new TextButton("New game", skin.get(isTopMost ? "top-left-big" : "default-big", TextButton.TextButtonStyle.class));
        actor.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                Simulation simulation = context.getSimulation();
                // Passes true only before any game has started, since the flag is set right after;
                // later presses pass false.
                simulation.startNewGame(!simulation.isGameStarted());
                simulation.setGameStarted(true);
                context.setMenu(context.getPlayerHud().getReady(true));
            }
        });
        actor.align(Align.center);
        actor.setWidth(defaultMenuButtonWidth);
        actor.setHeight(actor.getLabel().getPrefHeight() + defaultPaddingY);
        positionFromCenter(actor, 0.0f, 25.0f);
        return actor;
    }

    public TextButton createContinueButton(final GameMenu context) {
        TextButton actor = new TextButton("Continue", skin.get("top-left-big", TextButton.TextButtonStyle.class));
        actor.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // Always passes true to startNewGame, unlike the New game button, which passes
                // true only before the first game.
                context.getSimulation().startNewGame(true);
                context.setMenu(context.getPlayerHud().getReady(true));
            }
        });
        actor.align(Align.center);
        actor.setWidth(defaultMenuButtonWidth);
        actor.setHeight(actor.getLabel().getPrefHeight() + defaultPaddingY);
        positionFromCenter(actor, 0.0f, 25.0f);
        return actor;
    }

    public TextButton createResumeButton(final GameMenu context) {
        TextButton actor = new TextButton("Resume", skin.get("top-left-big", TextButton.TextButtonStyle.class));
        actor.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // Goes back to the HUD with false and does not start a new game.
                context.setMenu(context.getPlayerHud().getReady(false));
            }
        });
        actor.align(Align.center);
        actor.setWidth(defaultMenuButtonWidth);
        actor.setHeight(actor.getLabel().getPrefHeight() + defaultPaddingY);
        positionFromCenter(actor, 0.0f, 25.0f);
        return actor;
    }

    public TextButton createOptionsButton(final GameMenu context) {
        TextButton actor = new TextButton("Options", skin.get("default-big", TextButton.TextButtonStyle.class));
        actor.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                context.setMenu(context.getOptionsMenu());
            }
        });
        actor.align(Align.center);
        actor.setWidth(defaultMenuButtonWidth);
        actor.setHeight(actor.getLabel().getPrefHeight() + defaultPaddingY);
        // Unlike the start, continue and resume buttons, this one gets no position; the caller
        // places it.
        return actor;
    }

    public TextButton createQuitButton() {
        TextButton actor = new TextButton("Quit", skin.get("lower-right-big", TextButton.TextButtonStyle.class));
        actor.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                Gdx.app.exit();
            }
        });
        actor.align(Align.center);
        actor.setWidth(defaultMenuButtonWidth);
        actor.setHeight(actor.getLabel().getPrefHeight() + defaultPaddingY);
        return actor;
    }

    private String getStoreURI(String packageName)
    {
        // Android gets the platform's market URI scheme, other platforms the web store page.
        return Utils.isAndroid() ?
                "market://details?id=" + packageName :
                "https://play.google.com/store/apps/details?id=" + packageName;
    }

    private ClickListener createShareListener() {
        return new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // An app running as LannevelApplication uses its share(); any other app falls back
                // to opening the store page through Gdx.net.openURI.
                if (Gdx.app instanceof LannevelApplication) {
                    ((LannevelApplication)Gdx.app).share();
                } else {
                    Gdx.net.openURI(getStoreURI("com.example.game.android.free"));
                }
            }
        };
    }

    public TextButton createShareButton() {
        TextButton actor = new TextButton("Share", getSkin().get("default-big", TextButton.TextButtonStyle.class));
        actor.addListener(createShareListener());
        actor.align(Align.center);
        actor.setWidth(defaultMenuButtonWidth);
        actor.setHeight(actor.getLabel().getPrefHeight() + defaultPaddingY);
        // Placed 50 below the screen center, under the buttons that sit at +25.
        positionFromCenter(actor, 0.0f, -50.0f);
        return actor;
    }

    public TextButton createSmallShareButton() {
        // Uses the default skin whatever this factory's skin is, matching the endorse dialog it
        // goes into.
        TextButton actor = new TextButton("Share", BluePlanet.assets.defaultSkin);
        actor.addListener(createShareListener());
        return actor;
    }

    public TextButton createUrlButton(String title, final String url) {
        TextButton actor = new TextButton(title, BluePlanet.assets.defaultSkin);
        actor.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                Gdx.net.openURI(url);
            }
        });
        return actor;
    }

    /**
     * Built anew on each press of the support button. The buy button is added only in the free
     * version, and every dialog button, Cancel included, hides the dialog when pressed.
     */
    private Dialog createEndorseDialog() {
        Skin skin = BluePlanet.assets.defaultSkin;
        Dialog dialog = new Dialog("Share Blue Planet: Earth", skin, "dialog");

        Label label = new Label("By showing your support you are helping me\nmake new additions to this game, such as\nadditional powerups and improved graphics (more lasers!)\n", skin);
        label.setAlignment(Align.center);
        dialog.text(label);
        dialog.button(createSmallShareButton());
        if (Utils.isFreeVersion()) {
            dialog.button(createUrlButton("Buy this game", getStoreURI("com.example.game.android")));
        }
        dialog.button(createUrlButton("Google+", "https://plus.google.com/share?url=https://play.google.com/store/apps/details?id=com.example.game.android.free"));
        dialog.button(createUrlButton("Facebook", "http://www.facebook.com/sharer/sharer.php?u=https://play.google.com/store/apps/details?id=com.example.game.android.free"));
        dialog.button("Cancel");

        return dialog;
    }

    public TextButton createSupportButton() {
        TextButton actor = new TextButton("Show your support", skin);
        actor.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // The dialog is shown on the stage of the clicked button, so the factory keeps no
                // stage reference.
                createEndorseDialog().show(event.getStage());
            }
        });
        actor.setWidth(defaultMenuButtonWidth);
        actor.setHeight(actor.getLabel().getPrefHeight() + defaultPaddingY);
        return actor;
    }

    public TextButton createReturnButton(final GameMenu context) {
        TextButton actor = new TextButton("Return", getSkin().get("default-big", TextButton.TextButtonStyle.class));
        actor.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // Delegates to whatever menu is current, so each menu's onBackKeyPressed decides
                // where Return leads.
                context.getMenu().onBackKeyPressed();
            }
        });
        actor.setWidth(defaultMenuButtonWidth);
        actor.setHeight(actor.getLabel().getPrefHeight() + defaultPaddingY);
        return actor;
    }
}
