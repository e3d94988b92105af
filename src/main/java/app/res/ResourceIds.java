/*
 * Stores a fixed table of numbers for other code to read: 549 int constants whose values run from
 * 0 to 71, and 142 int arrays. The class has no methods, so there is no call order to respect; the
 * ints are constant variables that javac copies into each reading class, while the arrays are
 * objects built once at class initialization and shared by every reader. Array values fall in two
 * bands, 16842752 to 16844359 and 2130903040 to 2130904390, and each non-empty array lists its
 * values in strictly ascending order, so lower-band entries always come first and no value repeats
 * inside one array.
 */
package app.res;

/**
 * Declared abstract with no constructor of its own and no abstract methods, so new ResourceIds()
 * does not compile; every member is static and is read through the class name, and an instance
 * would carry no state anyway.
 */
public abstract class ResourceIds {

	/**
	 * Each int below is static final with a constant initializer, which makes it a constant
	 * variable: javac copies the number into every class that reads it, so a reader compiled
	 * against an old value keeps that value until it is recompiled, and reading one of these ints
	 * does not trigger initialization of this class.
	 */
	public static final int resId1 = 2;
	public static final int resId2 = 25;
	/**
	 * The hex literal 0x10 equals 16, the same value held by resId22, resId184, resId264 and
	 * others; the notation has no effect on comparisons or switch labels.
	 */
	public static final int resId3 = 0x10;
	public static final int resId4 = 1;
	public static final int resId5 = 14;
	public static final int resId6 = 10;
	/**
	 * resId7 and resId10 are both 0, as are resId24, resId25 and many later names, so equal values
	 * do not tell these constants apart, and javac rejects any switch that uses two of them as
	 * case labels because the labels would be duplicates.
	 */
	public static final int resId7 = 0;
	public static final int resId8 = 33;
	public static final int resId9 = 9;
	public static final int resId10 = 0;
	public static final int resId11 = 50;
	public static final int resId12 = 3;
	public static final int resId13 = 26;
	public static final int resId14 = 17;
	public static final int resId15 = 15;
	public static final int resId16 = 1;
	public static final int resId17 = 34;
	public static final int resId18 = 51;
	public static final int resId19 = 4;
	public static final int resId20 = 27;
	public static final int resId21 = 18;
	public static final int resId22 = 16;
	public static final int resId23 = 2;
	public static final int resId24 = 0;
	public static final int resId25 = 0;
	public static final int resId26 = 52;
	public static final int resId27 = 5;
	public static final int resId28 = 28;
	public static final int resId29 = 19;
	/**
	 * Holds 19, the same as resId29 on the line above, so code that has only the number cannot
	 * tell which of the two names it came from.
	 */
	public static final int resId30 = 19;
	public static final int resId31 = 0;
	public static final int resId32 = 3;
	public static final int resId33 = 1;
	public static final int resId34 = 1;
	public static final int resId35 = 53;
	public static final int resId36 = 6;
	public static final int resId37 = 29;
	public static final int resId38 = 20;
	public static final int resId39 = 0;
	public static final int resId40 = 20;
	public static final int resId41 = 1;
	public static final int resId42 = 4;
	public static final int resId43 = 2;
	public static final int resId44 = 2;
	public static final int resId45 = 54;
	public static final int resId46 = 7;
	public static final int resId47 = 30;
	public static final int resId48 = 21;
	public static final int resId49 = 1;
	public static final int resId50 = 21;
	public static final int resId51 = 2;
	public static final int resId52 = 5;
	public static final int resId53 = 3;
	public static final int resId54 = 3;
	public static final int resId55 = 55;
	public static final int resId56 = 0;
	public static final int resId57 = 8;
	public static final int resId58 = 31;
	public static final int resId59 = 22;
	public static final int resId60 = 2;
	public static final int resId61 = 3;
	public static final int resId62 = 6;
	public static final int resId63 = 4;
	public static final int resId64 = 4;
	public static final int resId65 = 56;
	public static final int resId66 = 1;
	public static final int resId67 = 9;
	public static final int resId68 = 32;
	public static final int resId69 = 23;
	public static final int resId70 = 0;
	public static final int resId71 = 4;
	public static final int resId72 = 7;
	public static final int resId73 = 5;
	public static final int resId74 = 0;
	public static final int resId75 = 5;
	public static final int resId76 = 57;
	public static final int resId77 = 2;
	public static final int resId78 = 10;
	public static final int resId79 = 33;
	public static final int resId80 = 1;
	public static final int resId81 = 8;
	public static final int resId82 = 0;
	public static final int resId83 = 6;
	public static final int resId84 = 6;
	public static final int resId85 = 58;
	public static final int resId86 = 3;
	public static final int resId87 = 11;
	public static final int resId88 = 34;
	public static final int resId89 = 0;
	public static final int resId90 = 2;
	public static final int resId91 = 0;
	public static final int resId92 = 9;
	public static final int resId93 = 9;
	public static final int resId94 = 7;
	public static final int resId95 = 59;
	public static final int resId96 = 4;
	public static final int resId97 = 12;
	public static final int resId98 = 35;
	public static final int resId99 = 1;
	public static final int resId100 = 3;
	public static final int resId101 = 1;
	public static final int resId102 = 10;
	public static final int resId103 = 0;
	public static final int resId104 = 10;
	public static final int resId105 = 0;
	public static final int resId106 = 8;
	public static final int resId107 = 62;
	public static final int resId108 = 5;
	public static final int resId109 = 13;
	public static final int resId110 = 36;
	public static final int resId111 = 11;
	public static final int resId112 = 1;
	public static final int resId113 = 1;
	public static final int resId114 = 9;
	public static final int resId115 = 63;
	public static final int resId116 = 6;
	public static final int resId117 = 14;
	public static final int resId118 = 37;
	public static final int resId119 = 1;
	public static final int resId120 = 0;
	public static final int resId121 = 12;
	public static final int resId122 = 2;
	public static final int resId123 = 2;
	public static final int resId124 = 10;
	public static final int resId125 = 64;
	public static final int resId126 = 7;
	public static final int resId127 = 15;
	public static final int resId128 = 39;
	public static final int resId129 = 3;
	public static final int resId130 = 2;
	public static final int resId131 = 1;
	public static final int resId132 = 13;
	public static final int resId133 = 3;
	public static final int resId134 = 3;
	public static final int resId135 = 11;
	public static final int resId136 = 65;
	public static final int resId137 = 8;
	public static final int resId138 = 16;
	public static final int resId139 = 40;
	public static final int resId140 = 4;
	public static final int resId141 = 3;
	public static final int resId142 = 4;
	public static final int resId143 = 4;
	public static final int resId144 = 12;
	public static final int resId145 = 66;
	public static final int resId146 = 9;
	public static final int resId147 = 17;
	public static final int resId148 = 41;
	public static final int resId149 = 5;
	public static final int resId150 = 4;
	public static final int resId151 = 0;
	public static final int resId152 = 0;
	public static final int resId153 = 0;
	public static final int resId154 = 5;
	public static final int resId155 = 5;
	public static final int resId156 = 13;
	public static final int resId157 = 67;
	public static final int resId158 = 10;
	public static final int resId159 = 18;
	public static final int resId160 = 6;
	public static final int resId161 = 1;
	public static final int resId162 = 1;
	public static final int resId163 = 6;
	public static final int resId164 = 6;
	public static final int resId165 = 14;
	public static final int resId166 = 68;
	public static final int resId167 = 11;
	public static final int resId168 = 19;
	public static final int resId169 = 0;
	public static final int resId170 = 7;
	public static final int resId171 = 2;
	public static final int resId172 = 2;
	public static final int resId173 = 0;
	public static final int resId174 = 7;
	public static final int resId175 = 15;
	public static final int resId176 = 69;
	public static final int resId177 = 20;
	public static final int resId178 = 1;
	public static final int resId179 = 8;
	public static final int resId180 = 3;
	public static final int resId181 = 3;
	public static final int resId182 = 0;
	public static final int resId183 = 8;
	public static final int resId184 = 16;
	public static final int resId185 = 70;
	public static final int resId186 = 1;
	public static final int resId187 = 21;
	public static final int resId188 = 2;
	public static final int resId189 = 9;
	public static final int resId190 = 4;
	public static final int resId191 = 4;
	public static final int resId192 = 0;
	public static final int resId193 = 2;
	public static final int resId194 = 9;
	public static final int resId195 = 17;
	/**
	 * 71 is the largest value any resId holds and 0 the smallest; since every array element below
	 * is at least 16842752, no int constant ever equals an array element.
	 */
	public static final int resId196 = 71;
	public static final int resId197 = 2;
	public static final int resId198 = 23;
	public static final int resId199 = 3;
	public static final int resId200 = 5;
	public static final int resId201 = 1;
	public static final int resId202 = 3;
	public static final int resId203 = 10;
	public static final int resId204 = 18;
	public static final int resId205 = 3;
	public static final int resId206 = 4;
	public static final int resId207 = 0;
	public static final int resId208 = 0;
	public static final int resId209 = 2;
	public static final int resId210 = 4;
	public static final int resId211 = 11;
	public static final int resId212 = 19;
	public static final int resId213 = 0;
	public static final int resId214 = 4;
	public static final int resId215 = 5;
	public static final int resId216 = 1;
	public static final int resId217 = 0;
	public static final int resId218 = 1;
	public static final int resId219 = 3;
	public static final int resId220 = 5;
	public static final int resId221 = 12;
	public static final int resId222 = 20;
	public static final int resId223 = 1;
	public static final int resId224 = 5;
	public static final int resId225 = 6;
	public static final int resId226 = 0;
	public static final int resId227 = 2;
	public static final int resId228 = 1;
	public static final int resId229 = 2;
	public static final int resId230 = 4;
	public static final int resId231 = 6;
	public static final int resId232 = 13;
	public static final int resId233 = 21;
	public static final int resId234 = 2;
	public static final int resId235 = 6;
	public static final int resId236 = 3;
	public static final int resId237 = 2;
	public static final int resId238 = 3;
	public static final int resId239 = 2;
	public static final int resId240 = 3;
	public static final int resId241 = 5;
	public static final int resId242 = 7;
	public static final int resId243 = 14;
	public static final int resId244 = 22;
	public static final int resId245 = 7;
	public static final int resId246 = 0;
	public static final int resId247 = 3;
	public static final int resId248 = 0;
	public static final int resId249 = 4;
	public static final int resId250 = 4;
	public static final int resId251 = 6;
	public static final int resId252 = 8;
	public static final int resId253 = 15;
	public static final int resId254 = 23;
	public static final int resId255 = 8;
	public static final int resId256 = 1;
	public static final int resId257 = 4;
	public static final int resId258 = 1;
	public static final int resId259 = 5;
	public static final int resId260 = 0;
	public static final int resId261 = 5;
	public static final int resId262 = 7;
	public static final int resId263 = 9;
	public static final int resId264 = 16;
	public static final int resId265 = 24;
	public static final int resId266 = 0;
	public static final int resId267 = 0;
	public static final int resId268 = 2;
	public static final int resId269 = 5;
	public static final int resId270 = 6;
	public static final int resId271 = 1;
	public static final int resId272 = 6;
	public static final int resId273 = 8;
	public static final int resId274 = 10;
	public static final int resId275 = 17;
	public static final int resId276 = 25;
	public static final int resId277 = 1;
	public static final int resId278 = 0;
	public static final int resId279 = 1;
	public static final int resId280 = 6;
	public static final int resId281 = 7;
	public static final int resId282 = 2;
	public static final int resId283 = 7;
	public static final int resId284 = 9;
	public static final int resId285 = 11;
	public static final int resId286 = 18;
	public static final int resId287 = 26;
	public static final int resId288 = 2;
	public static final int resId289 = 1;
	public static final int resId290 = 2;
	public static final int resId291 = 0;
	public static final int resId292 = 8;
	public static final int resId293 = 8;
	public static final int resId294 = 10;
	/**
	 * final makes any later assignment to these fields a compile error, so a value changes only by
	 * editing this source, after which each class that reads it must be rebuilt to see the new
	 * number.
	 */
	public static final int resId295 = 12;
	public static final int resId296 = 19;
	public static final int resId297 = 27;
	public static final int resId298 = 3;
	public static final int resId299 = 2;
	public static final int resId300 = 3;
	public static final int resId301 = 1;
	public static final int resId302 = 0;
	public static final int resId303 = 9;
	public static final int resId304 = 9;
	public static final int resId305 = 11;
	public static final int resId306 = 13;
	public static final int resId307 = 20;
	public static final int resId308 = 28;
	public static final int resId309 = 4;
	public static final int resId310 = 3;
	public static final int resId311 = 4;
	public static final int resId312 = 1;
	public static final int resId313 = 0;
	public static final int resId314 = 0;
	public static final int resId315 = 10;
	public static final int resId316 = 14;
	public static final int resId317 = 21;
	public static final int resId318 = 29;
	public static final int resId319 = 5;
	public static final int resId320 = 4;
	public static final int resId321 = 5;
	public static final int resId322 = 0;
	public static final int resId323 = 1;
	public static final int resId324 = 0;
	public static final int resId325 = 1;
	public static final int resId326 = 11;
	public static final int resId327 = 0;
	public static final int resId328 = 15;
	public static final int resId329 = 22;
	public static final int resId330 = 30;
	public static final int resId331 = 6;
	public static final int resId332 = 5;
	public static final int resId333 = 6;
	public static final int resId334 = 1;
	public static final int resId335 = 0;
	public static final int resId336 = 2;
	public static final int resId337 = 1;
	public static final int resId338 = 2;
	public static final int resId339 = 12;
	public static final int resId340 = 3;
	public static final int resId341 = 16;
	public static final int resId342 = 23;
	public static final int resId343 = 31;
	public static final int resId344 = 7;
	public static final int resId345 = 6;
	public static final int resId346 = 7;
	public static final int resId347 = 2;
	public static final int resId348 = 1;
	public static final int resId349 = 3;
	public static final int resId350 = 2;
	public static final int resId351 = 3;
	public static final int resId352 = 13;
	public static final int resId353 = 4;
	public static final int resId354 = 17;
	public static final int resId355 = 24;
	public static final int resId356 = 32;
	public static final int resId357 = 7;
	public static final int resId358 = 8;
	public static final int resId359 = 2;
	public static final int resId360 = 4;
	public static final int resId361 = 3;
	public static final int resId362 = 4;
	public static final int resId363 = 14;
	public static final int resId364 = 7;
	public static final int resId365 = 18;
	public static final int resId366 = 25;
	public static final int resId367 = 33;
	public static final int resId368 = 8;
	public static final int resId369 = 9;
	public static final int resId370 = 0;
	public static final int resId371 = 3;
	public static final int resId372 = 5;
	public static final int resId373 = 4;
	public static final int resId374 = 15;
	public static final int resId375 = 8;
	public static final int resId376 = 19;
	public static final int resId377 = 26;
	public static final int resId378 = 34;
	public static final int resId379 = 0;
	public static final int resId380 = 9;
	public static final int resId381 = 10;
	public static final int resId382 = 1;
	public static final int resId383 = 4;
	public static final int resId384 = 5;
	public static final int resId385 = 16;
	public static final int resId386 = 9;
	public static final int resId387 = 20;
	public static final int resId388 = 35;
	public static final int resId389 = 1;
	public static final int resId390 = 10;
	public static final int resId391 = 11;
	public static final int resId392 = 2;
	public static final int resId393 = 5;
	public static final int resId394 = 0;
	public static final int resId395 = 6;
	public static final int resId396 = 17;
	public static final int resId397 = 14;
	public static final int resId398 = 21;
	public static final int resId399 = 0;
	public static final int resId400 = 36;
	public static final int resId401 = 2;
	public static final int resId402 = 11;
	public static final int resId403 = 12;
	public static final int resId404 = 3;
	public static final int resId405 = 6;
	public static final int resId406 = 1;
	public static final int resId407 = 7;
	public static final int resId408 = 18;
	public static final int resId409 = 15;
	public static final int resId410 = 22;
	public static final int resId411 = 1;
	public static final int resId412 = 37;
	public static final int resId413 = 3;
	public static final int resId414 = 12;
	public static final int resId415 = 13;
	public static final int resId416 = 4;
	public static final int resId417 = 7;
	public static final int resId418 = 2;
	public static final int resId419 = 11;
	public static final int resId420 = 19;
	public static final int resId421 = 22;
	public static final int resId422 = 2;
	public static final int resId423 = 38;
	public static final int resId424 = 4;
	public static final int resId425 = 13;
	public static final int resId426 = 14;
	public static final int resId427 = 5;
	public static final int resId428 = 28;
	public static final int resId429 = 3;
	public static final int resId430 = 12;
	public static final int resId431 = 20;
	public static final int resId432 = 25;
	public static final int resId433 = 3;
	public static final int resId434 = 39;
	public static final int resId435 = 5;
	public static final int resId436 = 14;
	public static final int resId437 = 15;
	public static final int resId438 = 6;
	public static final int resId439 = 29;
	public static final int resId440 = 4;
	public static final int resId441 = 21;
	public static final int resId442 = 0;
	public static final int resId443 = 4;
	public static final int resId444 = 40;
	public static final int resId445 = 6;
	public static final int resId446 = 15;
	public static final int resId447 = 16;
	public static final int resId448 = 7;
	public static final int resId449 = 30;
	public static final int resId450 = 5;
	public static final int resId451 = 0;
	public static final int resId452 = 22;
	public static final int resId453 = 0;
	public static final int resId454 = 1;
	public static final int resId455 = 5;
	public static final int resId456 = 41;
	public static final int resId457 = 7;
	public static final int resId458 = 16;
	public static final int resId459 = 17;
	public static final int resId460 = 8;
	public static final int resId461 = 31;
	public static final int resId462 = 6;
	public static final int resId463 = 1;
	public static final int resId464 = 23;
	public static final int resId465 = 1;
	public static final int resId466 = 2;
	public static final int resId467 = 6;
	public static final int resId468 = 42;
	public static final int resId469 = 8;
	public static final int resId470 = 18;
	public static final int resId471 = 9;
	public static final int resId472 = 32;
	public static final int resId473 = 7;
	public static final int resId474 = 2;
	public static final int resId475 = 24;
	public static final int resId476 = 2;
	public static final int resId477 = 3;
	public static final int resId478 = 7;
	public static final int resId479 = 43;
	public static final int resId480 = 0;
	public static final int resId481 = 19;
	public static final int resId482 = 10;
	public static final int resId483 = 35;
	public static final int resId484 = 8;
	public static final int resId485 = 3;
	public static final int resId486 = 0;
	public static final int resId487 = 25;
	public static final int resId488 = 3;
	public static final int resId489 = 4;
	public static final int resId490 = 8;
	public static final int resId491 = 44;
	public static final int resId492 = 1;
	public static final int resId493 = 20;
	public static final int resId494 = 11;
	public static final int resId495 = 36;
	public static final int resId496 = 9;
	public static final int resId497 = 4;
	public static final int resId498 = 1;
	public static final int resId499 = 26;
	public static final int resId500 = 4;
	public static final int resId501 = 5;
	public static final int resId502 = 9;
	public static final int resId503 = 45;
	public static final int resId504 = 0;
	public static final int resId505 = 2;
	public static final int resId506 = 21;
	public static final int resId507 = 12;
	public static final int resId508 = 10;
	public static final int resId509 = 6;
	public static final int resId510 = 2;
	public static final int resId511 = 27;
	public static final int resId512 = 5;
	public static final int resId513 = 6;
	public static final int resId514 = 10;
	public static final int resId515 = 46;
	public static final int resId516 = 1;
	public static final int resId517 = 22;
	public static final int resId518 = 13;
	public static final int resId519 = 0;
	public static final int resId520 = 11;
	public static final int resId521 = 7;
	public static final int resId522 = 3;
	public static final int resId523 = 30;
	public static final int resId524 = 6;
	public static final int resId525 = 7;
	public static final int resId526 = 12;
	public static final int resId527 = 47;
	public static final int resId528 = 2;
	public static final int resId529 = 0;
	public static final int resId530 = 23;
	public static final int resId531 = 14;
	public static final int resId532 = 12;
	public static final int resId533 = 8;
	public static final int resId534 = 4;
	public static final int resId535 = 31;
	public static final int resId536 = 7;
	public static final int resId537 = 8;
	public static final int resId538 = 14;
	public static final int resId539 = 48;
	public static final int resId540 = 1;
	public static final int resId541 = 24;
	public static final int resId542 = 15;
	public static final int resId543 = 0;
	public static final int resId544 = 13;
	public static final int resId545 = 9;
	public static final int resId546 = 32;
	public static final int resId547 = 8;
	public static final int resId548 = 9;
	/**
	 * resId549 ends the run of 549 int constants; their values are written out literally, so
	 * moving or reordering these declarations changes no value.
	 */
	public static final int resId549 = 49;
	/**
	 * Unlike the ints, the arrays are not constant variables: each is created during class
	 * initialization in declaration order, and every reader shares the same object. final fixes
	 * only the field's reference, so an element written through one reader is seen by all.
	 * idArray1 holds 29 upper-band values.
	 */
	public static final int[] idArray1 =
		new int[] {
			2130903111,
			2130903118,
			2130903119,
			2130903320,
			2130903321,
			2130903322,
			2130903323,
			2130903324,
			2130903325,
			2130903399,
			2130903421,
			2130903422,
			2130903460,
			2130903599,
			2130903607,
			2130903634,
			2130903635,
			2130903640,
			2130903653,
			2130903683,
			2130903800,
			2130903967,
			2130904017,
			2130904024,
			2130904025,
			2130904167,
			2130904171,
			2130904305,
			2130904319 };
	/**
	 * Its single value 16842931 also opens idArray43, idArray68 and idArray101, but each field is
	 * a separate object, so == between any two of them is false even where the contents match.
	 */
	public static final int[] idArray2 = new int[] { 16842931 };
	/**
	 * 16843071 also appears in idArray27, idArray38, idArray39, idArray41, idArray132 and
	 * idArray135; this one-element array is independent of them, so a write to element 0 here
	 * changes none of those copies.
	 */
	public static final int[] idArray3 = new int[] { 16843071 };
	/**
	 * Length zero: a loop over it runs no iterations and reading index 0 throws
	 * ArrayIndexOutOfBoundsException. idArray14 is also empty but is a distinct object from its
	 * own new int[0].
	 */
	public static final int[] idArray4 = new int[0];
	/**
	 * Six values, five of which, 2130903111, 2130903118, 2130903599, 2130904171 and 2130904319,
	 * also occur in idArray1; only 2130903243 is absent from idArray1.
	 */
	public static final int[] idArray5 =
		new int[] {
			2130903111,
			2130903118,
			2130903243,
			2130903599,
			2130904171,
			2130904319 };
	public static final int[] idArray6 = new int[] { 2130903488, 2130903660 };
	/**
	 * Eight values: 16842994 first, which also appears in idArray128 and idArray142, then seven
	 * upper-band values in ascending order.
	 */
	public static final int[] idArray7 =
		new int[] {
			16842994,
			2130903173,
			2130903176,
			2130903789,
			2130903790,
			2130903963,
			2130904108,
			2130904116 };
	/**
	 * Six lower-band values with exactly the same contents and order as idArray123; Arrays.equals
	 * on the two returns true while == returns false, and editing one leaves the other unchanged.
	 */
	public static final int[] idArray8 =
		new int[] {
			16843036,
			16843156,
			16843157,
			16843158,
			16843532,
			16843533 };
	public static final int[] idArray9 =
		new int[] { 16842960, 16843161 };
	/**
	 * 16843161 ends idArray9, starts this array and is the sole element of idArray124; the three
	 * fields hold independent copies of it.
	 */
	public static final int[] idArray10 =
		new int[] { 16843161, 16843849, 16843850, 16843851 };
	/**
	 * Nine values, three lower-band then six upper-band, among them 2130903460, which is
	 * idArray46's only value and also appears in idArray1, idArray22, idArray47, idArray49,
	 * idArray74, idArray99, idArray101, idArray113 and idArray120.
	 */
	public static final int[] idArray11 =
		new int[] {
			16842964,
			16843919,
			16844096,
			2130903460,
			2130903489,
			2130903778,
			2130903779,
			2130903780,
			2130904156 };
	public static final int[] idArray12 =
		new int[] { 2130904147, 2130904148, 2130904152, 2130904153 };
	public static final int[] idArray13 =
		new int[] { 2130903775, 2130903776, 2130903777 };
	/**
	 * Empty like idArray4: length is 0, so iterating yields nothing and every index is out of
	 * bounds.
	 */
	public static final int[] idArray14 = new int[0];
	public static final int[] idArray15 =
		new int[] {
			16843033,
			2130904135,
			2130904302,
			2130904303 };
	public static final int[] idArray16 =
		new int[] { 16843074, 2130904298, 2130904299, 2130904300 };
	/**
	 * Seven lower-band values; 16842804 leads this array as it does idArray18, idArray29,
	 * idArray86, idArray113, idArray114, idArray133 and idArray135.
	 */
	public static final int[] idArray17 =
		new int[] {
			16842804,
			16843117,
			16843118,
			16843119,
			16843120,
			16843666,
			16843667 };
	/**
	 * Twenty-two values, one lower-band entry followed by 21 upper-band ones; 2130903578,
	 * 2130903587, 2130904231 and 2130904280 also occur in idArray130, where the same four are that
	 * array's last entries.
	 */
	public static final int[] idArray18 =
		new int[] {
			16842804,
			2130903104,
			2130903105,
			2130903106,
			2130903107,
			2130903108,
			2130903435,
			2130903436,
			2130903437,
			2130903438,
			2130903440,
			2130903441,
			2130903442,
			2130903443,
			2130903464,
			2130903542,
			2130903578,
			2130903587,
			2130903709,
			2130903782,
			2130904231,
			2130904280 };
	/**
	 * The largest array, 127 values: two lower-band entries, then 125 upper-band ones starting at
	 * 2130903040, the smallest upper-band value anywhere in the class. The list steps from
	 * 2130903052 straight to 2130903054; the skipped 2130903053 appears in idArray90 instead.
	 */
	public static final int[] idArray19 =
		new int[] {
			16842839,
			16842926,
			2130903040,
			2130903041,
			2130903042,
			2130903043,
			2130903044,
			2130903045,
			2130903046,
			2130903047,
			2130903048,
			2130903049,
			2130903050,
			2130903051,
			2130903052,
			2130903054,
			2130903055,
			2130903056,
			2130903057,
			2130903058,
			2130903059,
			2130903060,
			2130903061,
			2130903062,
			2130903063,
			2130903064,
			2130903065,
			2130903066,
			2130903067,
			2130903068,
			2130903069,
			2130903070,
			2130903071,
			2130903072,
			2130903076,
			2130903081,
			2130903082,
			2130903083,
			2130903084,
			2130903102,
			2130903146,
			2130903165,
			2130903166,
			2130903167,
			2130903168,
			2130903169,
			2130903178,
			2130903179,
			2130903196,
			2130903207,
			2130903256,
			2130903257,
			2130903258,
			2130903260,
			2130903261,
			2130903262,
			2130903263,
			2130903282,
			2130903284,
			2130903295,
			2130903336,
			2130903418,
			2130903419,
			2130903420,
			2130903424,
			2130903429,
			2130903447,
			2130903448,
			2130903457,
			2130903458,
			2130903459,
			2130903634,
			2130903651,
			2130903785,
			2130903786,
			2130903787,
			2130903788,
			2130903791,
			2130903792,
			2130903793,
			2130903794,
			2130903795,
			2130903796,
			2130903797,
			2130903798,
			2130903799,
			2130903992,
			2130903993,
			2130903994,
			2130904016,
			2130904018,
			2130904030,
			2130904033,
			2130904034,
			2130904035,
			2130904073,
			2130904079,
			2130904080,
			2130904081,
			2130904132,
			2130904133,
			2130904178,
			2130904254,
			2130904256,
			2130904257,
			2130904258,
			2130904260,
			2130904261,
			2130904262,
			2130904263,
			2130904269,
			2130904270,
			2130904323,
			2130904324,
			2130904326,
			2130904327,
			2130904369,
			2130904378,
			2130904379,
			2130904380,
			2130904381,
			2130904382,
			2130904383,
			2130904384,
			2130904385,
			2130904386,
			2130904387 };
	/**
	 * Twelve values, all upper-band, so its first element 2130903112 is also its smallest and its
	 * last, 2130904367, its largest.
	 */
	public static final int[] idArray20 =
		new int[] {
			2130903112,
			2130903122,
			2130903123,
			2130903125,
			2130903126,
			2130903127,
			2130903636,
			2130903637,
			2130903865,
			2130903974,
			2130904366,
			2130904367 };
	/**
	 * Nine values: 16843065, then eight upper-band ones; 2130904335 is shared with idArray118.
	 */
	public static final int[] idArray21 =
		new int[] {
			16843065,
			2130903604,
			2130903655,
			2130903915,
			2130904101,
			2130904103,
			2130904335,
			2130904338,
			2130904343 };
	/**
	 * Seventeen upper-band values, including the unbroken run 2130903507 through 2130903513; its
	 * 2130903985, 2130903987 and 2130903988 also sit in idArray24 and idArray60.
	 */
	public static final int[] idArray22 =
		new int[] {
			2130903080,
			2130903120,
			2130903460,
			2130903507,
			2130903508,
			2130903509,
			2130903510,
			2130903511,
			2130903512,
			2130903513,
			2130903608,
			2130903873,
			2130903966,
			2130903985,
			2130903987,
			2130903988,
			2130904041 };
	public static final int[] idArray23 =
		new int[] { 16843072, 2130903311, 2130903677 };
	/**
	 * Twenty-four values; all seven values of idArray60 appear here in the same relative order, so
	 * idArray60 is a subsequence of this array.
	 */
	public static final int[] idArray24 =
		new int[] {
			16843039,
			16843040,
			16843840,
			2130903120,
			2130903135,
			2130903136,
			2130903137,
			2130903138,
			2130903139,
			2130903141,
			2130903142,
			2130903143,
			2130903144,
			2130903594,
			2130903814,
			2130903815,
			2130903816,
			2130903985,
			2130903987,
			2130903988,
			2130903991,
			2130904088,
			2130904096,
			2130904100 };
	public static final int[] idArray25 = new int[] { 2130903086 };
	public static final int[] idArray26 = new int[] { 2130904029, 2130904099 };
	/**
	 * Thirteen values with 16843071 and 16843072 in front; 2130903326, 2130903327, 2130903329,
	 * 2130903330 and 2130903332 recur in idArray116, which also holds 2130903328 and 2130903331
	 * that this array leaves out.
	 */
	public static final int[] idArray27 =
		new int[] {
			16843071,
			16843072,
			2130903182,
			2130903183,
			2130903184,
			2130903186,
			2130903187,
			2130903188,
			2130903326,
			2130903327,
			2130903329,
			2130903330,
			2130903332 };
	public static final int[] idArray28 =
		new int[] { 16843016, 2130903193, 2130903194, 2130903195 };
	/**
	 * Forty-two values, seven of them lower-band; it closes with 2130904043, 2130904088,
	 * 2130904096, 2130904105, 2130904271 and 2130904281, and the 2130904088, 2130904096 pair
	 * inside that tail is the whole of idArray83.
	 */
	public static final int[] idArray29 =
		new int[] {
			16842804,
			16842901,
			16842904,
			16842923,
			16843039,
			16843087,
			16843237,
			2130903199,
			2130903200,
			2130903204,
			2130903205,
			2130903208,
			2130903209,
			2130903210,
			2130903212,
			2130903213,
			2130903214,
			2130903215,
			2130903216,
			2130903217,
			2130903218,
			2130903223,
			2130903224,
			2130903225,
			2130903227,
			2130903236,
			2130903237,
			2130903238,
			2130903239,
			2130903240,
			2130903241,
			2130903242,
			2130903477,
			2130903605,
			2130903641,
			2130903645,
			2130904043,
			2130904088,
			2130904096,
			2130904105,
			2130904271,
			2130904281 };
	/**
	 * Seven upper-band values; 2130904084 and 2130904118 also appear in idArray75.
	 */
	public static final int[] idArray30 =
		new int[] {
			2130903198,
			2130903219,
			2130903220,
			2130903221,
			2130904084,
			2130904117,
			2130904118 };
	public static final int[] idArray31 = new int[] { 2130903656, 2130903658, 2130903659 };
	public static final int[] idArray32 = new int[] { 2130903232, 2130903235 };
	/**
	 * 2130903845, the middle value, is the single element of idArray107.
	 */
	public static final int[] idArray33 = new int[] {
		2130903233,
		2130903845,
		2130904085 };
	/**
	 * Twenty-four upper-band values, including the consecutive run 2130903491 through 2130903498;
	 * 2130904305 is shared with idArray1 and idArray134.
	 */
	public static final int[] idArray34 =
		new int[] {
			2130903247,
			2130903248,
			2130903249,
			2130903334,
			2130903491,
			2130903492,
			2130903493,
			2130903494,
			2130903495,
			2130903496,
			2130903497,
			2130903498,
			2130903506,
			2130903589,
			2130903868,
			2130904065,
			2130904067,
			2130904157,
			2130904305,
			2130904307,
			2130904308,
			2130904315,
			2130904318,
			2130904322 };
	public static final int[] idArray35 = new int[] { 2130903718, 2130903719 };
	/**
	 * Five values; 16844359 is the largest lower-band value in the class, and 16843173 also opens
	 * idArray58 and appears in idArray98.
	 */
	public static final int[] idArray36 =
		new int[] {
			16843173,
			16843551,
			16844359,
			2130903087,
			2130903705 };
	/**
	 * Four values, each of which also appears in idArray79 except 2130903181.
	 */
	public static final int[] idArray37 = new int[] {
		16843015,
		2130903170,
		2130903180,
		2130903181 };
	/**
	 * 109 values, 27 lower-band then 82 upper-band. It holds the run 2130903720 through 2130903770
	 * apart from 2130903762, which appears in idArray43, and all five values of idArray106 occur
	 * here.
	 */
	public static final int[] idArray38 =
		new int[] {
			16842948,
			16842960,
			16842972,
			16842996,
			16842997,
			16842999,
			16843000,
			16843001,
			16843002,
			16843039,
			16843040,
			16843071,
			16843072,
			16843551,
			16843552,
			16843553,
			16843554,
			16843555,
			16843556,
			16843557,
			16843558,
			16843559,
			16843560,
			16843701,
			16843702,
			16843770,
			16843840,
			2130903093,
			2130903129,
			2130903130,
			2130903131,
			2130903192,
			2130903316,
			2130903434,
			2130903558,
			2130903559,
			2130903560,
			2130903561,
			2130903562,
			2130903563,
			2130903564,
			2130903565,
			2130903566,
			2130903567,
			2130903568,
			2130903569,
			2130903570,
			2130903572,
			2130903573,
			2130903574,
			2130903575,
			2130903576,
			2130903720,
			2130903721,
			2130903722,
			2130903723,
			2130903724,
			2130903725,
			2130903726,
			2130903727,
			2130903728,
			2130903729,
			2130903730,
			2130903731,
			2130903732,
			2130903733,
			2130903734,
			2130903735,
			2130903736,
			2130903737,
			2130903738,
			2130903739,
			2130903740,
			2130903741,
			2130903742,
			2130903743,
			2130903744,
			2130903745,
			2130903746,
			2130903747,
			2130903748,
			2130903749,
			2130903750,
			2130903751,
			2130903752,
			2130903753,
			2130903754,
			2130903755,
			2130903756,
			2130903757,
			2130903758,
			2130903759,
			2130903760,
			2130903761,
			2130903763,
			2130903764,
			2130903765,
			2130903766,
			2130903767,
			2130903768,
			2130903769,
			2130903770,
			2130903957,
			2130903958,
			2130904002,
			2130904010,
			2130904347,
			2130904349,
			2130904370 };
	/**
	 * Ninety values, 14 lower-band and 76 upper-band; it ends with 2130903773, which none of
	 * idArray38, idArray41 or idArray66 contains, and it includes 2130903712, also found in
	 * idArray95.
	 */
	public static final int[] idArray39 =
		new int[] {
			16842948,
			16842965,
			16842966,
			16842967,
			16842968,
			16842969,
			16842972,
			16843039,
			16843040,
			16843071,
			16843072,
			16843699,
			16843700,
			16843840,
			2130903129,
			2130903130,
			2130903131,
			2130903192,
			2130903313,
			2130903316,
			2130903558,
			2130903559,
			2130903560,
			2130903561,
			2130903562,
			2130903563,
			2130903564,
			2130903565,
			2130903566,
			2130903567,
			2130903568,
			2130903569,
			2130903570,
			2130903572,
			2130903573,
			2130903574,
			2130903575,
			2130903576,
			2130903712,
			2130903720,
			2130903721,
			2130903722,
			2130903723,
			2130903724,
			2130903725,
			2130903726,
			2130903727,
			2130903728,
			2130903729,
			2130903730,
			2130903731,
			2130903732,
			2130903733,
			2130903734,
			2130903735,
			2130903736,
			2130903737,
			2130903738,
			2130903739,
			2130903740,
			2130903741,
			2130903742,
			2130903743,
			2130903744,
			2130903745,
			2130903746,
			2130903747,
			2130903748,
			2130903749,
			2130903750,
			2130903751,
			2130903752,
			2130903753,
			2130903754,
			2130903755,
			2130903756,
			2130903757,
			2130903758,
			2130903759,
			2130903760,
			2130903761,
			2130903763,
			2130903764,
			2130903765,
			2130903766,
			2130903767,
			2130903768,
			2130903769,
			2130903770,
			2130903773 };
	public static final int[] idArray40 = new int[] { 2130903318, 2130904014 };
	/**
	 * 111 values, the most of any array after idArray19. Compared with idArray38 it adds 16843189,
	 * 16843190 and 2130903417 and lacks 2130904370, which accounts for the difference in length,
	 * 111 against 109.
	 */
	public static final int[] idArray41 =
		new int[] {
			16842948,
			16842960,
			16842972,
			16842996,
			16842997,
			16842999,
			16843000,
			16843001,
			16843002,
			16843039,
			16843040,
			16843071,
			16843072,
			16843189,
			16843190,
			16843551,
			16843552,
			16843553,
			16843554,
			16843555,
			16843556,
			16843557,
			16843558,
			16843559,
			16843560,
			16843701,
			16843702,
			16843770,
			16843840,
			2130903093,
			2130903129,
			2130903130,
			2130903131,
			2130903192,
			2130903316,
			2130903417,
			2130903434,
			2130903558,
			2130903559,
			2130903560,
			2130903561,
			2130903562,
			2130903563,
			2130903564,
			2130903565,
			2130903566,
			2130903567,
			2130903568,
			2130903569,
			2130903570,
			2130903572,
			2130903573,
			2130903574,
			2130903575,
			2130903576,
			2130903720,
			2130903721,
			2130903722,
			2130903723,
			2130903724,
			2130903725,
			2130903726,
			2130903727,
			2130903728,
			2130903729,
			2130903730,
			2130903731,
			2130903732,
			2130903733,
			2130903734,
			2130903735,
			2130903736,
			2130903737,
			2130903738,
			2130903739,
			2130903740,
			2130903741,
			2130903742,
			2130903743,
			2130903744,
			2130903745,
			2130903746,
			2130903747,
			2130903748,
			2130903749,
			2130903750,
			2130903751,
			2130903752,
			2130903753,
			2130903754,
			2130903755,
			2130903756,
			2130903757,
			2130903758,
			2130903759,
			2130903760,
			2130903761,
			2130903763,
			2130903764,
			2130903765,
			2130903766,
			2130903767,
			2130903768,
			2130903769,
			2130903770,
			2130903957,
			2130903958,
			2130904002,
			2130904010,
			2130904347,
			2130904349 };
	public static final int[] idArray42 = new int[] { 2130903704, 2130904155 };
	/**
	 * Seven values: 16842931, then 2130903715 to 2130903717 and 2130903762, 2130903771,
	 * 2130903772; 2130903762 is the value the long runs in idArray38, idArray39 and idArray41 step
	 * over.
	 */
	public static final int[] idArray43 = new int[] {
		16842931,
		2130903715,
		2130903716,
		2130903717,
		2130903762,
		2130903771,
		2130903772 };
	/**
	 * Nine values: 2130903101, then 2130903393 through 2130903401 with 2130903399 left out; that
	 * missing value is in idArray1.
	 */
	public static final int[] idArray44 =
		new int[] {
			2130903101,
			2130903393,
			2130903394,
			2130903395,
			2130903396,
			2130903397,
			2130903398,
			2130903400,
			2130903401 };
	public static final int[] idArray45 =
		new int[] {
			2130903099,
			2130903100,
			2130903128,
			2130903255,
			2130903439,
			2130903593,
			2130904131,
			2130904283 };
	/**
	 * One value, 2130903460, shared with many larger arrays; writing element 0 here changes only
	 * this array.
	 */
	public static final int[] idArray46 = new int[] { 2130903460 };
	public static final int[] idArray47 =
		new int[] {
			2130903246,
			2130903460,
			2130903499,
			2130903500,
			2130903605,
			2130904105,
			2130904109 };
	public static final int[] idArray48 = new int[] { 2130903133, 2130903134 };
	/**
	 * Thirty-seven values: 16842766 first, then 36 upper-band ones, including the unbroken run
	 * 2130903514 through 2130903535, 22 consecutive numbers.
	 */
	public static final int[] idArray49 =
		new int[] {
			16842766,
			2130903120,
			2130903121,
			2130903145,
			2130903460,
			2130903477,
			2130903514,
			2130903515,
			2130903516,
			2130903517,
			2130903518,
			2130903519,
			2130903520,
			2130903521,
			2130903522,
			2130903523,
			2130903524,
			2130903525,
			2130903526,
			2130903527,
			2130903528,
			2130903529,
			2130903530,
			2130903531,
			2130903532,
			2130903533,
			2130903534,
			2130903535,
			2130903605,
			2130903639,
			2130903867,
			2130904023,
			2130904043,
			2130904088,
			2130904096,
			2130904105,
			2130904359 };
	/**
	 * Its single value 2130903133 is the first element of idArray48, but the two fields are
	 * separate arrays of lengths 1 and 2.
	 */
	public static final int[] idArray50 = new int[] { 2130903133 };
	public static final int[] idArray51 = new int[] {
		2130903694,
		2130903783 };
	/**
	 * Seven consecutive numbers, 2130903579 to 2130903585; idArray53 continues the sequence with
	 * 2130903586, 2130903587 and 2130903588.
	 */
	public static final int[] idArray52 =
		new int[] {
			2130903579,
			2130903580,
			2130903581,
			2130903582,
			2130903583,
			2130903584,
			2130903585 };
	/**
	 * Ten values: five lower-band ones, all above 16844000, followed by five upper-band ones.
	 */
	public static final int[] idArray53 =
		new int[] {
			16844082,
			16844083,
			16844095,
			16844143,
			16844144,
			2130903577,
			2130903586,
			2130903587,
			2130903588,
			2130904355 };
	public static final int[] idArray54 = new int[] {
		16843017,
		16843264,
		2130903591 };
	public static final int[] idArray55 = new int[] { 16842755, 16842960, 16842961 };
	/**
	 * idArray55 without its middle value 16842960; both arrays keep 16842755 first and 16842961
	 * last.
	 */
	public static final int[] idArray56 =
		new int[] { 16842755, 16842961 };
	/**
	 * Twelve values, all lower-band, so no entry here reaches 2130903040; it ends with the
	 * consecutive run 16844048 through 16844051.
	 */
	public static final int[] idArray57 =
		new int[] {
			16843165,
			16843166,
			16843169,
			16843170,
			16843171,
			16843172,
			16843265,
			16843275,
			16844048,
			16844049,
			16844050,
			16844051 };
	public static final int[] idArray58 = new int[] { 16843173, 16844052 };
	public static final int[] idArray59 =
		new int[] {
			2130903089,
			2130903164,
			2130903335,
			2130903390,
			2130903983,
			2130904044,
			2130904045,
			2130904061,
			2130904372 };
	/**
	 * Seven upper-band values, every one of which also appears in idArray24.
	 */
	public static final int[] idArray60 = new int[] {
		2130903814,
		2130903815,
		2130903816,
		2130903985,
		2130903987,
		2130903988,
		2130903991 };
	/**
	 * Eighteen values; its second through twelfth entries, 16843552 up to 16843840, are exactly
	 * idArray136's eleven values in the same order.
	 */
	public static final int[] idArray61 =
		new int[] {
			16843551,
			16843552,
			16843553,
			16843554,
			16843555,
			16843556,
			16843557,
			16843558,
			16843559,
			16843560,
			16843770,
			16843840,
			2130903392,
			2130903592,
			2130903957,
			2130903959,
			2130904347,
			2130904349 };
	/**
	 * Twenty values; its first sixteen match idArray64's first sixteen, then the two differ by one
	 * step: this array ends 2130904374 to 2130904377, idArray64 ends 2130904373 to 2130904376.
	 */
	public static final int[] idArray62 =
		new int[] {
			16843551,
			16843554,
			16843555,
			16843556,
			16843557,
			16843558,
			16843559,
			16843560,
			16843770,
			16843840,
			2130903392,
			2130903592,
			2130903957,
			2130903959,
			2130904347,
			2130904349,
			2130904374,
			2130904375,
			2130904376,
			2130904377 };
	public static final int[] idArray63 =
		new int[] {
			2130903392,
			2130903434,
			2130903592,
			2130903702,
			2130903959,
			2130904002,
			2130904005,
			2130904006,
			2130904007,
			2130904008,
			2130904119,
			2130904347 };
	/**
	 * Twenty values from 16843551 to 2130904376. Because the list is ascending,
	 * Arrays.binarySearch works on it as written: searching for 2130904377, which is larger than
	 * every element, gives insertion point 20 and returns -(20) - 1 = -21.
	 */
	public static final int[]
		idArray64 =
			new int[] {
				16843551,
				16843554,
				16843555,
				16843556,
				16843557,
				16843558,
				16843559,
				16843560,
				16843770,
				16843840,
				2130903392,
				2130903592,
				2130903957,
				2130903959,
				2130904347,
				2130904349,
				2130904373,
				2130904374,
				2130904375,
				2130904376 };
	/**
	 * Ten upper-band values ending in the consecutive run 2130904351 to 2130904353.
	 */
	public static final int[] idArray65 =
		new int[] {
			2130903592,
			2130903959,
			2130903960,
			2130903961,
			2130903976,
			2130903978,
			2130903979,
			2130904351,
			2130904352,
			2130904353 };
	/**
	 * Sixty-seven values, 9 lower-band and 58 upper-band; within 2130903720 to 2130903770 it
	 * leaves out both 2130903751 and 2130903762, where idArray38 leaves out only 2130903762.
	 */
	public static final int[] idArray66 =
		new int[] {
			16842948,
			16842996,
			16842997,
			16842999,
			16843000,
			16843001,
			16843002,
			16843701,
			16843702,
			2130903129,
			2130903130,
			2130903131,
			2130903192,
			2130903316,
			2130903720,
			2130903721,
			2130903722,
			2130903723,
			2130903724,
			2130903725,
			2130903726,
			2130903727,
			2130903728,
			2130903729,
			2130903730,
			2130903731,
			2130903732,
			2130903733,
			2130903734,
			2130903735,
			2130903736,
			2130903737,
			2130903738,
			2130903739,
			2130903740,
			2130903741,
			2130903742,
			2130903743,
			2130903744,
			2130903745,
			2130903746,
			2130903747,
			2130903748,
			2130903749,
			2130903750,
			2130903752,
			2130903753,
			2130903754,
			2130903755,
			2130903756,
			2130903757,
			2130903758,
			2130903759,
			2130903760,
			2130903761,
			2130903763,
			2130903764,
			2130903765,
			2130903766,
			2130903767,
			2130903768,
			2130903769,
			2130903770,
			2130903866,
			2130903870,
			2130903914,
			2130903918 };
	public static final int[] idArray67 =
		new int[] {
			16842927,
			16842948,
			16843046,
			16843047,
			16843048,
			2130903422,
			2130903427,
			2130903871,
			2130904104 };
	public static final int[] idArray68 =
		new int[] { 16842931, 16842996, 16842997, 16843137 };
	public static final int[] idArray69 = new int[] { 2130903652, 2130903657 };
	public static final int[] idArray70 = new int[] { 16843436, 16843437 };
	public static final int[] idArray71 =
		new int[] { 2130903113, 2130903114, 2130903115, 2130903116 };
	/**
	 * Six consecutive upper-band values, 2130903817 to 2130903822, with no gaps.
	 */
	public static final int[] idArray72 =
		new int[] { 2130903817, 2130903818, 2130903819, 2130903820, 2130903821, 2130903822 };
	public static final int[] idArray73 =
		new int[] { 16843296, 16843916, 2130904112, 2130904113, 2130904114, 2130904115 };
	/**
	 * Twenty-two values, six lower-band; 2130903344, which idArray115's otherwise unbroken run
	 * skips, appears here.
	 */
	public static final int[] idArray74 =
		new int[] {
			16842964,
			16843191,
			16843192,
			16843193,
			16843194,
			16843237,
			2130903120,
			2130903121,
			2130903344,
			2130903460,
			2130903640,
			2130903642,
			2130903643,
			2130903644,
			2130903646,
			2130903647,
			2130904043,
			2130904088,
			2130904096,
			2130904158,
			2130904159,
			2130904321 };
	public static final int[] idArray75 =
		new int[] { 16842766, 2130903197, 2130904084, 2130904118 };
	/**
	 * Ten values ending in 2130904388, 2130904389 and 2130904390, the last being the largest
	 * upper-band value in the class.
	 */
	public static final int[] idArray76 =
		new int[] {
			16843277,
			2130903402,
			2130903403,
			2130903404,
			2130903405,
			2130903972,
			2130904032,
			2130904388,
			2130904389,
			2130904390 };
	/**
	 * Ten values; its first four, 16843191 to 16843194, also appear consecutively in idArray74.
	 */
	public static final int[] idArray77 =
		new int[] { 16843191, 16843192, 16843193, 16843194, 2130903675, 2130903687,
			2130903688, 2130903695, 2130903696, 2130903700 };
	public static final int[] idArray78 =
		new int[] { 16843237, 2130903185, 2130903199, 2130903201,
			2130903202, 2130903203, 2130903204, 2130904043, 2130904088, 2130904096,
			2130904149, 2130904158, 2130904159 };
	/**
	 * Eleven values ending in 2130904361, which is also the single element of idArray127 and the
	 * second element of idArray82.
	 */
	public static final int[] idArray79 =
		new int[] { 16843015, 2130903170, 2130903172,
			2130903174, 2130903175, 2130903180, 2130903190, 2130903206, 2130903478,
			2130903485, 2130904361 };
	public static final int[] idArray80 = new int[] { 2130904150, 2130904151 };
	public static final int[] idArray81 = new int[] { 2130903423, 2130903425, 2130903426,
		2130903428, 2130903710 };
	public static final int[] idArray82 = new int[] { 2130903180, 2130904361 };
	public static final int[] idArray83 = new int[] { 2130904088, 2130904096 };
	/**
	 * Six values forming two runs of three consecutive numbers, 2130904286 to 2130904288 and
	 * 2130904339 to 2130904341.
	 */
	public static final int[] idArray84 =
		new int[] { 2130904286, 2130904287, 2130904288, 2130904339, 2130904340, 2130904341 };
	/**
	 * idArray85 and idArray86 share their last two values, 16844159 and 2130903782, and differ
	 * only in the first: 16843958 here, 16842804 there.
	 */
	public static final int[] idArray85 = new int[] { 16843958, 16844159, 2130903782 };
	public static final int[] idArray86 = new int[] { 16842804, 16844159, 2130903782 };
	public static final int[] idArray87 = new int[] { 2130903234, 2130903703 };
	public static final int[] idArray88 =
		new int[] { 2130903801, 2130903803, 2130903966, 2130904168, 2130904306 };
	/**
	 * Six lower-band values, five of which also occur in idArray90; 16843232 does not, since
	 * idArray90 goes from 16843231 to 16843233.
	 */
	public static final int[] idArray89 =
		new int[] { 16842766, 16842960, 16843156, 16843230, 16843231, 16843232 };
	/**
	 * Twenty-three values, 13 lower-band and 10 upper-band; 2130903053, the number idArray19 steps
	 * over, is here.
	 */
	public static final int[] idArray90 =
		new int[] {
			16842754,
			16842766,
			16842960,
			16843014,
			16843156,
			16843230,
			16843231,
			16843233,
			16843234,
			16843235,
			16843236,
			16843237,
			16843375,
			2130903053,
			2130903073,
			2130903075,
			2130903088,
			2130903319,
			2130903646,
			2130903647,
			2130903975,
			2130904102,
			2130904329 };
	/**
	 * Nine values, including the consecutive lower-band run 16843052 through 16843057.
	 */
	public static final int[] idArray91 =
		new int[] {
			16842926,
			16843052,
			16843053,
			16843054,
			16843055,
			16843056,
			16843057,
			2130904022,
			2130904160 };
	/**
	 * Six consecutive upper-band values, 2130903919 to 2130903924.
	 */
	public static final int[] idArray92 =
		new int[] { 2130903919, 2130903920, 2130903921, 2130903922, 2130903923, 2130903924 };
	public static final int[] idArray93 =
		new int[] { 2130903093, 2130903434, 2130903956, 2130903958, 2130904002, 2130904347 };
	public static final int[] idArray94 = new int[] { 2130903977, 2130903980 };
	public static final int[] idArray95 =
		new int[] { 2130903097, 2130903391, 2130903712, 2130903925, 2130903957, 2130904106 };
	public static final int[] idArray96 = new int[] { 2130903407, 2130903713 };
	public static final int[] idArray97 = new int[] { 2130904228, 2130904229, 2130904230 };
	public static final int[] idArray98 =
		new int[] { 16843093, 16843097, 16843173, 2130903813, 2130904088 };
	/**
	 * Fourteen upper-band values; 2130903120 and 2130903460 are shared with several other arrays,
	 * idArray120 among them.
	 */
	public static final int[] idArray99 =
		new int[] {
			2130903120,
			2130903460,
			2130903673,
			2130903674,
			2130903679,
			2130903680,
			2130903684,
			2130903685,
			2130903686,
			2130903698,
			2130903699,
			2130903700,
			2130903708,
			2130903872 };
	public static final int[] idArray100 =
		new int[] { 2130903598, 2130903682, 2130903874, 2130903985, 2130903991 };
	/**
	 * Thirty-five values, 4 lower-band and 31 upper-band, starting with 16842931 like idArray2's
	 * single element.
	 */
	public static final int[] idArray101 =
		new int[] {
			16842931,
			16842964,
			16842973,
			16843039,
			2130903148,
			2130903425,
			2130903426,
			2130903445,
			2130903460,
			2130903598,
			2130903674,
			2130903676,
			2130903678,
			2130903679,
			2130903680,
			2130903681,
			2130903686,
			2130903687,
			2130903688,
			2130903689,
			2130903690,
			2130903691,
			2130903692,
			2130903693,
			2130903697,
			2130903700,
			2130903701,
			2130903872,
			2130904088,
			2130904096,
			2130904161,
			2130904162,
			2130904163,
			2130904164,
			2130904330 };
	public static final int[] idArray102 = new int[] { 2130903231, 2130904227 };
	public static final int[] idArray103 =
		new int[] {
			2130903431,
			2130903432,
			2130903433,
			2130903781,
			2130903862,
			2130903869,
			2130903962,
			2130903970,
			2130903981,
			2130904331,
			2130904332,
			2130904333 };
	public static final int[] idArray104 = new int[] { 16843126, 16843465, 2130903982 };
	public static final int[] idArray105 = new int[] { 2130904146 };
	/**
	 * Five values, each of which also occurs in idArray41 except 2130904370.
	 */
	public static final int[] idArray106 =
		new int[] { 16842972, 16843551, 2130903751, 2130903957, 2130904370 };
	public static final int[] idArray107 = new int[] { 2130903845 };
	public static final int[] idArray108 = new int[] { 2130903916, 2130904365 };
	public static final int[] idArray109 = new int[] { 2130903984, 2130903990 };
	/**
	 * Twelve values, 3 lower-band and 9 upper-band, including the consecutive run 2130903536 to
	 * 2130903540.
	 */
	public static final int[] idArray110 =
		new int[] {
			16842948,
			16842987,
			16842993,
			2130903536,
			2130903537,
			2130903538,
			2130903539,
			2130903540,
			2130903714,
			2130904042,
			2130904130,
			2130904136 };
	public static final int[] idArray111 = new int[] { 2130903662 };
	public static final int[] idArray112 = new int[] { 2130903140 };
	public static final int[] idArray113 =
		new int[] {
			16842804,
			16843087,
			16843088,
			2130903411,
			2130903413,
			2130903460,
			2130903590,
			2130903606,
			2130903966,
			2130904158,
			2130904159,
			2130904304 };
	/**
	 * Twenty-seven values, 7 lower-band and 20 upper-band.
	 */
	public static final int[] idArray114 =
		new int[] {
			16842804,
			16842970,
			16843039,
			16843087,
			16843088,
			16843296,
			16843364,
			2130903091,
			2130903092,
			2130903103,
			2130903236,
			2130903310,
			2130903412,
			2130903595,
			2130903598,
			2130903606,
			2130903648,
			2130903711,
			2130904027,
			2130904028,
			2130904069,
			2130904070,
			2130904072,
			2130904165,
			2130904175,
			2130904360,
			2130904371 };
	/**
	 * Ten values drawn from 2130903339 to 2130903349 with 2130903344 missing, so the span is
	 * eleven numbers wide but holds ten.
	 */
	public static final int[] idArray115 =
		new int[] {
			2130903339,
			2130903340,
			2130903341,
			2130903342,
			2130903343,
			2130903345,
			2130903346,
			2130903347,
			2130903348,
			2130903349 };
	/**
	 * Eleven values: the full run 2130903326 to 2130903332, then 2130904088, 2130904096,
	 * 2130904158 and 2130904159; the last pair also appears in idArray74, idArray78 and
	 * idArray113.
	 */
	public static final int[] idArray116 =
		new int[] {
			2130903326,
			2130903327,
			2130903328,
			2130903329,
			2130903330,
			2130903331,
			2130903332,
			2130904088,
			2130904096,
			2130904158,
			2130904159 };
	public static final int[] idArray117 =
		new int[] {
			16843039,
			16843040,
			16843840,
			2130903120,
			2130903135,
			2130903338,
			2130904088,
			2130904096 };
	/**
	 * Twenty-three values, 5 lower-band and 18 upper-band; 2130904335 is shared with idArray21.
	 */
	public static final int[] idArray118 =
		new int[] {
			16842766,
			16842788,
			16843078,
			16843486,
			16843487,
			2130903596,
			2130903597,
			2130903706,
			2130903707,
			2130903917,
			2130904284,
			2130904285,
			2130904289,
			2130904290,
			2130904291,
			2130904295,
			2130904296,
			2130904297,
			2130904301,
			2130904335,
			2130904336,
			2130904337,
			2130904342 };
	public static final int[] idArray119 = new int[] { 2130904126, 2130904127, 2130904128 };
	public static final int[] idArray120 =
		new int[] {
			16843039,
			2130903074,
			2130903095,
			2130903117,
			2130903120,
			2130903121,
			2130903460,
			2130903863,
			2130904088,
			2130904096 };
	public static final int[] idArray121 =
		new int[] { 16842930, 16843126, 16843131, 16843362, 2130904017 };
	public static final int[] idArray122 = new int[] { 16842960, 2130903317 };
	/**
	 * Same six values in the same order as idArray8, but a separate object, so a change to either
	 * array is not seen through the other field.
	 */
	public static final int[] idArray123 =
		new int[] { 16843036, 16843156, 16843157, 16843158, 16843532, 16843533 };
	public static final int[] idArray124 = new int[] { 16843161 };
	public static final int[] idArray125 = new int[] { 2130903414 };
	/**
	 * Fourteen values, 3 lower-band and 11 upper-band.
	 */
	public static final int[] idArray126 =
		new int[] {
			16843044,
			16843045,
			16843074,
			2130904107,
			2130904134,
			2130904176,
			2130904177,
			2130904179,
			2130904292,
			2130904293,
			2130904294,
			2130904334,
			2130904344,
			2130904345 };
	public static final int[] idArray127 = new int[] { 2130904361 };
	public static final int[] idArray128 =
		new int[] { 16842754, 16842994, 16843087 };
	/**
	 * Twenty-seven values from 2130904180 to 2130904208 with 2130904202 and 2130904205 missing, so
	 * 29 numbers wide with 27 stored.
	 */
	public static final int[] idArray129 =
		new int[] {
			2130904180,
			2130904181,
			2130904182,
			2130904183,
			2130904184,
			2130904185,
			2130904186,
			2130904187,
			2130904188,
			2130904189,
			2130904190,
			2130904191,
			2130904192,
			2130904193,
			2130904194,
			2130904195,
			2130904196,
			2130904197,
			2130904198,
			2130904199,
			2130904200,
			2130904201,
			2130904203,
			2130904204,
			2130904206,
			2130904207,
			2130904208 };
	/**
	 * Sixteen values, 12 lower-band and 4 upper-band; the four upper-band ones are shared with
	 * idArray18.
	 */
	public static final int[] idArray130 =
		new int[] {
			16842901,
			16842902,
			16842903,
			16842904,
			16842906,
			16842907,
			16843105,
			16843106,
			16843107,
			16843108,
			16843692,
			16844165,
			2130903578,
			2130903587,
			2130904231,
			2130904280 };
	public static final int[] idArray131 = new int[] { 2130904275 };
	/**
	 * Seventy-two values, 7 lower-band and 65 upper-band, and it contains the 2130904088,
	 * 2130904096 pair that makes up idArray83.
	 */
	public static final int[] idArray132 =
		new int[] {
			16842766,
			16842906,
			16843039,
			16843071,
			16843088,
			16843095,
			16843098,
			2130903153,
			2130903154,
			2130903155,
			2130903156,
			2130903157,
			2130903158,
			2130903159,
			2130903160,
			2130903161,
			2130903162,
			2130903163,
			2130903352,
			2130903353,
			2130903354,
			2130903355,
			2130903356,
			2130903357,
			2130903467,
			2130903468,
			2130903469,
			2130903470,
			2130903471,
			2130903472,
			2130903473,
			2130903474,
			2130903479,
			2130903480,
			2130903481,
			2130903482,
			2130903483,
			2130903484,
			2130903486,
			2130903487,
			2130903490,
			2130903600,
			2130903601,
			2130903602,
			2130903603,
			2130903609,
			2130903610,
			2130903611,
			2130903612,
			2130903997,
			2130903998,
			2130903999,
			2130904000,
			2130904001,
			2130904011,
			2130904012,
			2130904013,
			2130904019,
			2130904020,
			2130904021,
			2130904088,
			2130904096,
			2130904139,
			2130904140,
			2130904141,
			2130904142,
			2130904143,
			2130904144,
			2130904145,
			2130904172,
			2130904173,
			2130904174 };
	public static final int[] idArray133 =
		new int[] { 16842804, 2130903475, 2130903476 };
	/**
	 * Thirty values, 2 lower-band and 28 upper-band, including 2130903320 through 2130903325, the
	 * same six consecutive values idArray1 holds.
	 */
	public static final int[] idArray134 =
		new int[] {
			16842927,
			16843072,
			2130903171,
			2130903244,
			2130903245,
			2130903320,
			2130903321,
			2130903322,
			2130903323,
			2130903324,
			2130903325,
			2130903800,
			2130903802,
			2130903864,
			2130903872,
			2130903964,
			2130903965,
			2130904017,
			2130904167,
			2130904169,
			2130904170,
			2130904305,
			2130904309,
			2130904310,
			2130904311,
			2130904312,
			2130904313,
			2130904314,
			2130904316,
			2130904317 };
	/**
	 * Eight values: seven lower-band, then 2130903120 as the only upper-band entry.
	 */
	public static final int[] idArray135 =
		new int[] {
			16842804,
			16842904,
			16842965,
			16842998,
			16843071,
			16843072,
			16843087,
			2130903120 };
	public static final int[] idArray136 =
		new int[] {
			16843552,
			16843553,
			16843554,
			16843555,
			16843556,
			16843557,
			16843558,
			16843559,
			16843560,
			16843770,
			16843840 };
	/**
	 * Eleven values: 16842960, then ten upper-band ones ending 2130904346 and 2130904348.
	 */
	public static final int[] idArray137 =
		new int[] {
			16842960,
			2130903110,
			2130903314,
			2130903315,
			2130903449,
			2130903713,
			2130903954,
			2130904002,
			2130904137,
			2130904346,
			2130904348 };
	/**
	 * Five values: 2130903317, which is also idArray122's second element, then the consecutive run
	 * 2130904037 to 2130904040.
	 */
	public static final int[] idArray138 = new int[] {
		2130903317,
		2130904037,
		2130904038,
		2130904039,
		2130904040 };
	/**
	 * Five values beginning with 16842752, the smallest value in any array of the class.
	 */
	public static final int[] idArray139 =
		new int[] { 16842752, 16842970, 2130903986, 2130903989, 2130904282 };
	public static final int[] idArray140 = new int[] { 16842964, 2130903120, 2130903121 };
	/**
	 * Its one value 16842948 is the first element of idArray38, idArray39, idArray41, idArray66
	 * and idArray110.
	 */
	public static final int[] idArray141 = new int[] { 16842948 };
	/**
	 * Last field, so it is the last array created during class initialization; its three
	 * lower-band values keep the ascending order seen in every array.
	 */
	public static final int[] idArray142 = new int[] { 16842960, 16842994, 16842995 };
}
