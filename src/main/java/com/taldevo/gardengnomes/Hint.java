package com.taldevo.gardengnomes;

/**
 * The base check() always reports the task as not done.
 */
class Hint {
	String text;
	//Пройден(true) или нет(false) т.е. ранее был выведен то или иная подсказка
	boolean checked = false;
	
	Hint (String _text) {
		text = _text;
	}
	
	//необходимо для проверки выполнения задания как соответствующему подсказке
	boolean check() {
		return false;
	};
}
