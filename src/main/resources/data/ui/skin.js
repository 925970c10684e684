{
BitmapFont: {
	normal: { file: lsans-15.fnt, scaledSize: 22 },
	small: { file: lsans-15.fnt }
},
Color: {
	white: { r: 1, g: 1, b: 1, a: 1 },
	fill: { r: 0.2, g: 0.2, b: 1, a: 0.3 },
	outline: { r: 0.4, g: 1, b: 1, a: 0.8 },
	hit: { r: 1, g: 1, b: 0.6, a: 1 },
	kill: { r: 1, g: 0.6, b: 0.2, a: 1 },
	special: { r: 1, g: 0.2, b: 0.2, a: 1 },
	bonus: { r: 1, g: 0.85, b: 0.1, a: 1 }
},
TintedDrawable: {
	button-up: { name: white, color: { r: 0.1, g: 0.2, b: 0.45, a: 0.85 } },
	button-down: { name: white, color: { r: 0.3, g: 0.55, b: 0.95, a: 0.95 } }
},
LabelStyle: {
	default: { font: normal, fontColor: white },
	small: { font: small, fontColor: white },
	hit: { font: small, fontColor: hit },
	kill: { font: normal, fontColor: kill },
	kill-special: { font: normal, fontColor: special },
	bonus: { font: normal, fontColor: bonus },
	big: { font: normal, fontColor: white }
},
TextButtonStyle: {
	default: { up: button-up, down: button-down, font: normal, fontColor: white },
	lower-left: { up: button-up, down: button-down, font: small, fontColor: white },
	lower-right: { up: button-up, down: button-down, font: small, fontColor: white },
	top-left: { up: button-up, down: button-down, font: small, fontColor: white },
	default-big: { up: button-up, down: button-down, font: normal, fontColor: white },
	lower-left-big: { up: button-up, down: button-down, font: normal, fontColor: white },
	lower-right-big: { up: button-up, down: button-down, font: normal, fontColor: white },
	top-left-big: { up: button-up, down: button-down, font: normal, fontColor: white }
}
}
