/*
 * Horizontal group holding a main button and extra buttons that hide behind it, then slide out to
 * its right or back each time collapse is called. resort and collapse both read mainButton, so
 * addMainButton must run first.
 */
package org.norreria.core.entities;

import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.HorizontalGroup;
import com.badlogic.gdx.utils.Array;

import org.norreria.core.system.Scaler;

public class CollapseButton extends HorizontalGroup {
    private final Array<Button> buttons = new Array<>(3);
    private Button mainButton;
    private boolean toggle = false;

    public void addMainButton(Button mainButton) {
        this.mainButton = mainButton;
        addActor(this.mainButton);
    }

    public void addButton(Button button) {
        buttons.add(button);
        addActor(button);
    }

    public void resort() {
        int i = 0;

        for (Button button : buttons) {
            button.setZIndex(i);
            // Centres each extra button vertically on the main button using scaled heights.
            // Z-indexes follow add order, and the main button is placed above all of them.
            button.setPosition(0, Scaler.applyScale(mainButton.getHeight()) / 2f - Scaler.applyScale(button.getHeight()) / 2f);
            i++;
        }

        mainButton.setPosition(0, 0);
        mainButton.setZIndex(i);
    }

    public void collapse() {
        if (!toggle) {
            int i = 1;

            for (Button button : buttons) {
                // Button i, counting from 1, slides in 0.2s to the scaled main width times i plus
                // 20, so a width of 100 gives 120, 220 and 320.
                button.addAction(Actions.moveTo(Scaler.applyScale(mainButton.getWidth()) * i + 20f, button.getY(), .2f));
                ++i;
            }
        } else {
            for (Button button : buttons) {
                button.addAction(Actions.moveTo(0, button.getY(), .2f));
            }
        }

        toggle = !toggle;
    }
}
